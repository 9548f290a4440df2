// Stand-in for Ariver's OfficeFileType: the document types and the names a type is given by.
package com.alibaba.ariver.commonability.file;

public enum OfficeFileType {
    Pdf("pdf");

    private final String[] names;

    OfficeFileType(String... names) {
        this.names = names;
    }

    public boolean checkType(String type) {
        for (String name : names) {
            if (name.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }
}
