/*
 * Backs a JSF search page for waiting-list entries, keeping the chosen centro, the chosen report
 * and the query bean in session scope. The page fills its choices from getListCentroAgenda and
 * getListUserReport. actionPesquisar then restores the selected report through the query bean and
 * narrows it to the chosen centro. isHasReportDocumentEntity reuses the cached report list to tell
 * whether any report is available.
 */
package br.com.ixrenix.agenda.view.jsf;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.ListaEsperaAgenda;
import br.com.ixrenix.basic.view.jsf.bean.BeanSessionBasic;
import br.com.ixrenix.basic.view.jsf.crud.QueryBean;
import br.com.ixrenix.basic.view.jsf.util.FacesUtils;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceException;
import br.com.ixrenix.framework.crud.report.services.ListUserReportService;
import br.com.ixrenix.framework.crud.services.QueryCondiction;
import br.com.ixrenix.framework.security.services.UtilsSecurity;

import java.util.List;

import javax.faces.model.SelectItem;

public class PesquisarListaEsperaAgendaBean extends BeanSessionBasic {

	/**
	 * Id of the centro picked on the page; it stays 0 until the setter runs and is sent as the
	 * filter value in actionPesquisar.
	 */
	private long centroAgendaId;
	private long userReportId;
	private QueryBean queryBean;
	
	public long getCentroAgendaId() {
		return centroAgendaId;
	}

	public void setCentroAgendaId(long centroAgendaId) {
		this.centroAgendaId = centroAgendaId;
	}

	public long getUserReportId() {
		return userReportId;
	}

	public void setUserReportId(long userReportId) {
		this.userReportId = userReportId;
	}

	public QueryBean getQueryBean() {
		return queryBean;
	}

	public void setQueryBean(QueryBean queryBean) {
		this.queryBean = queryBean;
	}
	
	@Override
	public void loadParams() throws Exception {
	}

	@Override
	public void doReset() throws BusinessException, Exception {
	}

	@Override
	public void doReload() throws BusinessException, Exception {
	}
	
	/**
	 * The report must be restored first so that getNewCondiction attaches to the restored report;
	 * doAddNewCondictionAndRefresh then reruns it with the extra condition, which is read-only on
	 * the page. For a centro id of 42, the condition compares centroAgenda with the string "42".
	 */
	public String actionPesquisar() throws Exception {
		String result = getQueryBean().actionRestoreUserReport();
		// Restricts the restored report to the selected centro
		QueryCondiction condiction = getQueryBean().getCurrentProcess().getUserReport().getCondictionParam().getNewCondiction();
		condiction.setReadOnly(true);
		condiction.setPropertyPath("centroAgenda");
		condiction.setOperatorId(0);
		condiction.setValue1(Long.toString(centroAgendaId));
		getQueryBean().doAddNewCondictionAndRefresh();
		return result;
	}
	
	/**
	 * Limits the choices to centros joined to the logged-in user, producing for user id 7:
	 * entity.id in (SELECT centro.id FROM CentroAgenda centro JOIN centro.applicationUsers user
	 * WHERE user.id = 7). This query runs on every call and is not cached.
	 */
	public List<SelectItem> getListCentroAgenda() throws BusinessException {
		StringBuffer hqlWhere = new StringBuffer();
		hqlWhere.append("entity");
		hqlWhere.append('.');
		hqlWhere.append("id");
		hqlWhere.append(
				" in (SELECT centro.id FROM ")
				.append(CentroAgenda.class.getSimpleName())
				.append(" centro JOIN centro.").append("applicationUsers")
				.append(" user WHERE user.").append("id")
				.append(" = ").append(this.getUserSessionBean().getUserSession().getUser().getId())
				.append(")");
		
		return this.getApplicationBean().getProcessManager().getServiceManager().getEntityManager().getEntitySelectItems(CentroAgenda.class, hqlWhere.toString());
	}

	/**
	 * Stays null until a load succeeds, so a failed service call is retried on the next access;
	 * nothing else in this bean clears it.
	 */
	private List<SelectItem> listUserReportBuffer = null;
	public List<SelectItem> getListUserReport() throws BusinessException {
		try {
			if (listUserReportBuffer == null) {
				ServiceData sd = new ServiceData(ListUserReportService.SERVICE_NAME, null);
				sd.getArgumentList().setProperty(ListUserReportService.IN_APPLICATION_ENTITY_ID_OPT,
						UtilsSecurity.retrieveEntity(this.getApplicationBean().getProcessManager().getServiceManager(), ListaEsperaAgenda.class, null).getId());
				sd.getArgumentList().setProperty(ListUserReportService.IN_APPLICATION_USER_ID_OPT, this.getUserSessionBean().getUserSession().getUser().getId());
				this.getApplicationBean().getProcessManager().getServiceManager().execute(sd);
				this.listUserReportBuffer = (List<SelectItem>) sd.getFirstOutput();
			}
			return listUserReportBuffer;
		} catch (ServiceException e) {
			// Service errors are shown as page messages instead of being thrown, and callers
			// receive null.
			FacesUtils.addErrorMsgs(e.getErrorList());
			return null;
		}
	}
	
	/**
	 * Returns false both when loading failed (null) and when the user has no reports.
	 */
	public boolean isHasReportDocumentEntity() throws BusinessException{
		List<SelectItem> listUserReport = this.getListUserReport();
		if(listUserReport != null && listUserReport.size() > 0){
			return true;
		}
		return false;
		
	}
	
}
