/*
 * Drives a query in two calls. runRestoreUserReport loads a saved report or makes a blank one, and
 * turns its stored conditions into live QueryCondiction objects. runQuery then hands those to
 * QueryService and wraps each returned row as an entity. Both report failures as messages and
 * return false instead of throwing. setEntityType must come first, since the conditions and the
 * query both use it.
 */
package br.com.ixrenix.framework.crud.processes;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.process.ProcessBasic;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.crud.entity.EntityManager;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.report.entities.UserReport;
import br.com.ixrenix.framework.crud.report.entities.UserReportCondiction;
import br.com.ixrenix.framework.crud.services.CondictionParam;
import br.com.ixrenix.framework.crud.services.QueryCondiction;
import br.com.ixrenix.framework.crud.services.QueryService;

import java.util.ArrayList;
import java.util.List;

/**
 * Consulta as entidades de um tipo pelas condições de um relatório: um relatório salvo do usuário
 * ou um em branco.
 */
public class QueryProcess extends ProcessBasic {

	public static final String PROCESS_NAME = "QueryProcess";

	private Class<?> entityType;
	private UserReport userReport;
	private List<IEntity> resultList = new ArrayList<IEntity>();

	public String getProcessName() {
		return PROCESS_NAME;
	}

	public void setEntityType(Class<?> entityType) {
		this.entityType = entityType;
	}

	public UserReport getUserReport() {
		return userReport;
	}

	public List<IEntity> getResultList() {
		return resultList;
	}

	/**
	 * Começa pelo relatório salvo de id dado, ou por um em branco quando o id não é positivo.
	 */
	public boolean runRestoreUserReport(long userReportId) {
		beforeRun();
		try {
			EntityManager entityManager = getProcessManager().getServiceManager().getEntityManager();
			// A blank report has an empty condition list, so its query has no where clause.
			userReport = (userReportId > 0) ? (UserReport) entityManager.retrieve(UserReport.class, userReportId) : new UserReport();
			CondictionParam condictionParam = new CondictionParam(entityManager, entityType);
			// Each saved row becomes a condition with the same path, operator, values and joining
			// operator. The list filled here is the one runQuery later sends, so conditions added
			// to it afterwards are queried too.
			for (UserReportCondiction salva : userReport.getCondictions()) {
				QueryCondiction condiction = new QueryCondiction(entityManager, entityType, salva.getPropertyPath(), salva.getOperatorId(), salva.getValue1(), salva.getValue2());
				condiction.setInitOperator(salva.getInitOperator());
				condictionParam.getCondictions().add(condiction);
			}
			userReport.setCondictionParam(condictionParam);
			// Results from an earlier report are dropped.
			resultList = new ArrayList<IEntity>();
			return true;
		} catch (BusinessException e) {
			getMessageList().addAll(e.getErrorList());
		}
		return false;
	}

	/**
	 * Roda a consulta pelo QueryService com as condições do relatório.
	 */
	public boolean runQuery() {
		beforeRun();
		try {
			ServiceData sd = new ServiceData(QueryService.SERVICE_NAME, null);
			sd.setUserSession(getUserSession());
			sd.getArgumentList().setProperty(QueryService.IN_ENTITY_TYPE, entityType);
			// Needs an earlier successful runRestoreUserReport; before that, userReport is null.
			sd.getArgumentList().setProperty(QueryService.IN_QUERY_CONDICTIONS, userReport.getCondictionParam().getCondictions());
			getProcessManager().getServiceManager().execute(sd);
			// Replaced only after execute returns, so a query that fails keeps the earlier
			// results.
			resultList = new ArrayList<IEntity>();
			for (Object object : (List<?>) sd.getOutputData(QueryService.OUT_OBJECT_LIST)) {
				resultList.add(getProcessManager().getServiceManager().getEntityManager().getEntity(object));
			}
			return true;
		} catch (BusinessException e) {
			getMessageList().addAll(e.getErrorList());
		}
		return false;
	}
}
