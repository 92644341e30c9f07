package br.com.ixrenix.basic.view.jsf.crud;

import br.com.ixrenix.basic.view.jsf.bean.BeanSessionBasic;
import br.com.ixrenix.basic.view.jsf.util.FacesUtils;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.crud.processes.QueryProcess;

/**
 * Tela de consulta de um tipo de entidade (entityTypeName), a partir de um relatório salvo
 * (userReportId) ou de um em branco (-1).
 */
public class QueryBean extends BeanSessionBasic {

	private String entityTypeName;
	private long userReportId = -1;
	private QueryProcess currentProcess;

	public String getEntityTypeName() {
		return entityTypeName;
	}

	public void setEntityTypeName(String entityTypeName) {
		this.entityTypeName = entityTypeName;
	}

	public long getUserReportId() {
		return userReportId;
	}

	public void setUserReportId(long userReportId) {
		this.userReportId = userReportId;
	}

	public QueryProcess getCurrentProcess() throws BusinessException, ClassNotFoundException {
		if (currentProcess == null) {
			currentProcess = (QueryProcess) getApplicationBean().getProcessManager().createProcessByName(QueryProcess.PROCESS_NAME, getUserSessionBean().getUserSession());
			currentProcess.setEntityType(Class.forName(entityTypeName));
		}
		return currentProcess;
	}

	/**
	 * Começa a consulta pelo relatório escolhido; fica na mesma página.
	 */
	public String actionRestoreUserReport() throws BusinessException, ClassNotFoundException {
		if (!getCurrentProcess().runRestoreUserReport(userReportId)) {
			FacesUtils.addErrorMsgs(currentProcess.getMessageList());
		}
		return null;
	}

	/**
	 * Junta a condição nova às do relatório e consulta de novo.
	 */
	public void doAddNewCondictionAndRefresh() throws BusinessException, ClassNotFoundException {
		getCurrentProcess().getUserReport().getCondictionParam().addNewCondiction();
		doReload();
	}

	@Override
	public void doReload() throws BusinessException, ClassNotFoundException {
		if (!getCurrentProcess().runQuery()) {
			FacesUtils.addErrorMsgs(currentProcess.getMessageList());
		}
	}

	@Override
	public void doReset() {
		if (currentProcess != null) {
			currentProcess.finish();
			currentProcess = null;
		}
	}
}
