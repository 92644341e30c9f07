package br.com.ixrenix.basic.view.jsf.bean;

import br.com.ixrenix.framework.core.exception.BusinessException;

import javax.faces.context.FacesContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base dos beans de sessão das telas: dá o bean de aplicação e o da sessão do usuário, tirados do
 * JSF quando não foram dados.
 */
public abstract class BeanSessionBasic {

	protected Log log = LogFactory.getLog(getClass());

	private ApplicationBean applicationBean;
	private UserSessionBean userSessionBean;

	public ApplicationBean getApplicationBean() {
		if (applicationBean == null) {
			applicationBean = bean("applicationBean", ApplicationBean.class);
		}
		return applicationBean;
	}

	public void setApplicationBean(ApplicationBean applicationBean) {
		this.applicationBean = applicationBean;
	}

	public UserSessionBean getUserSessionBean() {
		if (userSessionBean == null) {
			userSessionBean = bean("userSessionBean", UserSessionBean.class);
		}
		return userSessionBean;
	}

	public void setUserSessionBean(UserSessionBean userSessionBean) {
		this.userSessionBean = userSessionBean;
	}

	/**
	 * Lê os parâmetros da requisição que a tela usa.
	 */
	public void loadParams() throws Exception {
	}

	/**
	 * Termina o trabalho em curso da tela.
	 */
	public abstract void doReset() throws BusinessException, Exception;

	/**
	 * Lê de novo do banco o que a tela mostra.
	 */
	public abstract void doReload() throws BusinessException, Exception;

	private static <T> T bean(String nome, Class<T> tipo) {
		FacesContext context = FacesContext.getCurrentInstance();
		return context.getApplication().evaluateExpressionGet(context, "#{" + nome + "}", tipo);
	}
}
