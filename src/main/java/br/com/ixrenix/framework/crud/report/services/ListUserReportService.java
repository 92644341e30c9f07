/*
 * Builds an HQL query over saved reports, adding an entity filter and a user filter only for the
 * arguments that are present. It returns id and name pairs as select items. Runtime failures,
 * including query errors, become one internal-error ServiceException.
 */
package br.com.ixrenix.framework.crud.report.services;

import br.com.ixrenix.framework.core.service.ServiceBasic;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.crud.report.entities.UserReport;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

import org.hibernate.query.Query;

/**
 * Lista os relatórios salvos, filtrados pela entidade da aplicação e pelo usuário quando dados.
 *
 * Primeira saída: os relatórios como itens de seleção (id, nome), em ordem de nome.
 */
public class ListUserReportService extends ServiceBasic {

	public static final String SERVICE_NAME = "ListUserReportService";

	public static final String IN_APPLICATION_ENTITY_ID_OPT = "applicationEntityId";
	public static final String IN_APPLICATION_USER_ID_OPT = "applicationUserId";

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public void execute(ServiceData serviceData) throws ServiceException {
		try {
			Object entidade = serviceData.getArgumentList().getProperty(IN_APPLICATION_ENTITY_ID_OPT);
			Object usuario = serviceData.getArgumentList().getProperty(IN_APPLICATION_USER_ID_OPT);
			// The always-true 1 = 1 lets each optional filter be appended with a plain " and ".
			String hql = "from UserReport report where 1 = 1";
			if (entidade != null) {
				hql += " and report.applicationEntity.id = :entidade";
			}
			if (usuario != null) {
				hql += " and report.applicationUser.id = :usuario";
			}
			Query<?> query = getServiceManager().getEntityManager().getSession().createQuery(hql + " order by report.name");
			// A parameter is bound only when its clause was added, since binding a name that is
			// not in the query would fail.
			if (entidade != null) {
				query.setParameter("entidade", entidade);
			}
			if (usuario != null) {
				query.setParameter("usuario", usuario);
			}
			List<SelectItem> result = new ArrayList<SelectItem>();
			for (Object report : query.list()) {
				// The label is the report's name via toString, so a report with no name gets a
				// null label.
				result.add(new SelectItem(((UserReport) report).getId(), report.toString()));
			}
			serviceData.getOutputData().add(result);
		} catch (RuntimeException e) {
			throw new ServiceException(MessageList.createSingleInternalError(e));
		}
	}
}
