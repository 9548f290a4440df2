/*
 * Supplies an SlsCredential each time fetch is called.
 */
package com.ant.dt.logger.sls;

/**
 * SLS凭证获取器抽象
 */
public interface SlsCredentialFetcher {
    SlsCredential fetch();
}
