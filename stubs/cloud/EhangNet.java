/* Stand-in for the sign-in service, which is not rebuilt here: signed out until a test signs it in. */
package cloud;

public class EhangNet {

	private boolean login;

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}
}
