// Stand-in for the Ariver kernel's Permission: what an extension requires of its caller.
package com.alibaba.ariver.kernel.api.security;

public interface Permission {
}
