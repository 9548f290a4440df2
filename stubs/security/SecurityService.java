// Stand-in for the mPaaS security service interface that DefaultSecurityManager implements
// (imported as security.SecurityService): encryption and request signing.
package security;

import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;

public interface SecurityService {
    SignResult signature(SignRequest request);

    byte[] encrypt(byte[] data) throws IllegalAccessException;

    byte[] decrypt(byte[] data) throws IllegalAccessException;

    byte[] encrypt(byte[] data, String appName);

    byte[] decrypt(byte[] data, String appName);

    String encrypt(String data) throws IllegalAccessException;

    String decrypt(String data) throws IllegalAccessException;
}
