package br.com.ixrenix.basic.view.jsf.bean;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.process.ProcessManager;
import br.com.ixrenix.framework.security.entities.UserSession;
import br.com.ixrenix.framework.security.services.UtilsSecurity;

import javax.faces.context.FacesContext;

/**
 * SUBSTITUTO DO LOGIN (stand-in for sign-in): não há tela de entrada nem senha. A sessão HTTP abre
 * a sessão do usuário cujo login vem no parâmetro "login" da primeira página que ela pede, ou a
 * do usuário "admin".
 */
public class UserSessionBean {

	private UserSession userSession;

	/**
	 * Um login desconhecido é um erro da página.
	 */
	public UserSession getUserSession() {
		if (userSession == null) {
			String login = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("login");
			try {
				userSession = UtilsSecurity.openUserSession(ProcessManager.getInstance().getServiceManager(), (login == null) ? "admin" : login);
			} catch (BusinessException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return userSession;
	}

	public void setUserSession(UserSession userSession) {
		this.userSession = userSession;
	}
}
