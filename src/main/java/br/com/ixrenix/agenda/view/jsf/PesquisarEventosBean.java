/*
 * Searches agenda events by applying a saved user report restricted to one agenda centre.
 * getListCentroAgenda offers only the centres linked to the session user. getListUserReport offers
 * the reports for the event entity and caches them after the first successful load.
 * actionPesquisar restores the chosen report through the QueryBean, then adds a read-only
 * condition on centroAgenda before refreshing. The reset, reload and loadParams hooks do nothing,
 * so the cached report list lasts as long as the bean.
 */
package br.com.ixrenix.agenda.view.jsf;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.EventoAgenda;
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

/**
 * Gerenciador de Pesquisar Eventos na agenda.
 */
public class PesquisarEventosBean extends BeanSessionBasic {

	/**
	 * Centre chosen on the page, written as text into the search condition by actionPesquisar.
	 */
	private long centroAgendaId;

	public long getCentroAgendaId() {
		return centroAgendaId;
	}

	public void setCentroAgendaId(long centroAgendaId) {
		this.centroAgendaId = centroAgendaId;
	}

	private long userReportId;

	public long getUserReportId() {
		return userReportId;
	}

	public void setUserReportId(long userReportId) {
		this.userReportId = userReportId;
	}

	private QueryBean queryBean;

	public QueryBean getQueryBean() {
		return queryBean;
	}

	public void setQueryBean(QueryBean queryBean) {
		this.queryBean = queryBean;
	}

	public void loadParams() throws Exception {

	}

	public void doReset() throws BusinessException, Exception {

	}

	public void doReload() throws BusinessException, Exception {

	}

	public String actionPesquisar() throws Exception {
		String result = getQueryBean().actionRestoreUserReport();
		// The condition is taken after the report is restored, so it joins the restored report
		// rather than an earlier one.
		QueryCondiction condiction = getQueryBean().getCurrentProcess()
				.getUserReport().getCondictionParam().getNewCondiction();
		condiction.setReadOnly(true);
		condiction.setPropertyPath("centroAgenda");
		condiction.setOperatorId(0);
		// The id is passed as text, so centre 7 gives the value "7".
		condiction.setValue1(Long.toString(centroAgendaId));
		// Adds the prepared condition and refreshes the results. The outcome of the restore step
		// is what the action returns.
		getQueryBean().doAddNewCondictionAndRefresh();
		return result;
	}

	public List<SelectItem> getListCentroAgenda() throws BusinessException {
		// Buscar os centros de agenda do usuário corrente.
		StringBuffer hqlWhere = new StringBuffer();
		// Builds "entity.id in (SELECT centro.id FROM CentroAgenda centro JOIN
		// centro.applicationUsers user WHERE user.id = <id>)" with the session user's id. Only
		// centres that user belongs to are listed.
		hqlWhere.append("entity").append('.').append("id").append(
				" in (SELECT centro.id").append(" FROM ").append(
				CentroAgenda.class.getSimpleName()).append(" centro").append(
				" JOIN centro.").append("applicationUsers").append(" user")
				.append(" WHERE user.").append("id").append(" = ").append(
						getUserSessionBean().getUserSession().getUser().getId())
				.append(")");
		return getApplicationBean().getProcessManager().getServiceManager()
				.getEntityManager().getEntitySelectItems(CentroAgenda.class,
						hqlWhere.toString());
	}

	/**
	 * Armazena a lista de relatórios para economizar recursos e pesquisas
	 * repetidas.
	 */
	private List<SelectItem> listUserReportBuffer = null;

	/**
	 * @return A lista com os relatórios existentes para esta entidade de
	 *         negócio.
	 * @throws BusinessException
	 */
	public List<SelectItem> getListUserReport() throws BusinessException {
		try {
			// The buffer is filled only by a successful call. After a ServiceException it stays
			// null, the errors are shown, null is returned and the next call tries again.
			if (listUserReportBuffer == null) {
				ServiceData sd = new ServiceData(
						ListUserReportService.SERVICE_NAME, null);
				// The report lookup is keyed by the application entity found for EventoAgenda and
				// by the session user's id.
				sd.getArgumentList().setProperty(
						ListUserReportService.IN_APPLICATION_ENTITY_ID_OPT,
						UtilsSecurity.retrieveEntity(
								getApplicationBean().getProcessManager()
										.getServiceManager(),
								EventoAgenda.class, null).getId());
				sd.getArgumentList().setProperty(
						ListUserReportService.IN_APPLICATION_USER_ID_OPT,
						getUserSessionBean().getUserSession().getUser().getId());
				getApplicationBean().getProcessManager().getServiceManager()
						.execute(sd);
				listUserReportBuffer = (List<SelectItem>) sd.getFirstOutput();
			}
			return listUserReportBuffer;
		} catch (ServiceException e) {
			FacesUtils.addErrorMsgs(e.getErrorList());
		}
		return null;
	}

	/**
	 * Indica se existem relatórios ativos para esta classe e para este usuário.
	 * 
	 * @throws BusinessException
	 */
	public boolean isHasReportDocumentEntity() throws BusinessException {
		// True when the list holds at least one report; a failed call gives null and counts as none.
		List<SelectItem> listUserReport = getListUserReport();
		if (listUserReport != null && listUserReport.size() > 0) {
			return true;
		}
		return false;
	}

}
