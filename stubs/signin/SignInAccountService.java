// Stand-in for the host's account service (RVAccountService): the user signed in to the app.
package signin;

import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.ant.dt.user.UserManager;

public class SignInAccountService implements RVAccountService {
    @Override
    public String getUserId() {
        return UserManager.INSTANCE.getUserId();
    }
}
