// Stand-in for the Ariver resource module's ParseContext: which unpacked package to read, and the
// host its files are served under.
package com.alibaba.ariver.resource.parser;

import java.util.List;
import java.util.regex.Pattern;

public class ParseContext {
    public String appId;
    public String onlineHost;
    public String packagePath;
    public List<Pattern> ignorePatterns;
}
