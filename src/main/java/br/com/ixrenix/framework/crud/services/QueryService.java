/*
 * Assembles one HQL string from its arguments (select, conditions, a raw where fragment and an
 * order), then binds the conditions' parameters and lists the result. Each argument is read by
 * name and may be absent; entityType is needed only when no select is given. A condition error
 * arrives as a BusinessException and is passed on with its messages; other runtime failures become
 * an internal error.
 */
package br.com.ixrenix.framework.crud.services;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.core.service.ServiceBasic;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.query.Query;

/**
 * Consulta entidades de um tipo, sob o apelido "entity". O select dado (com o seu from) substitui
 * o padrão "select entity from Tipo entity"; as condições se juntam pelos seus operadores
 * iniciais, com os valores como parâmetros, e a condição HQL dada entra como está.
 *
 * Saída 0 (OUT_OBJECT_LIST): a lista do resultado.
 */
public class QueryService extends ServiceBasic {

	public static final String SERVICE_NAME = "QueryService";

	public static final String IN_ENTITY_TYPE = "entityType";
	public static final String IN_QUERY_SELECT = "querySelect";
	public static final String IN_QUERY_CONDICTIONS = "queryCondictions";
	public static final String IN_QUERY_HQLWHERE = "queryHqlWhere";
	public static final String IN_ORDER_EXPRESSION_OPT = "orderExpression";

	public static final int OUT_OBJECT_LIST = 0;

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public void execute(ServiceData serviceData) throws ServiceException {
		try {
			Class<?> entityType = (Class<?>) serviceData.getArgumentList().getProperty(IN_ENTITY_TYPE);
			String select = (String) serviceData.getArgumentList().getProperty(IN_QUERY_SELECT);
			List<QueryCondiction> condictions = (List<QueryCondiction>) serviceData.getArgumentList().getProperty(IN_QUERY_CONDICTIONS);
			String hqlWhere = (String) serviceData.getArgumentList().getProperty(IN_QUERY_HQLWHERE);
			String order = (String) serviceData.getArgumentList().getProperty(IN_ORDER_EXPRESSION_OPT);

			StringBuilder hql = new StringBuilder("select ");
			// A custom select must still declare the alias entity, because every condition's HQL
			// refers to it.
			hql.append((select != null && select.length() > 0) ? select : "entity from " + entityType.getName() + " entity");
			Map<String, Object> parametros = new HashMap<String, Object>();
			// Conditions are joined in order, with no grouping beyond each one's own parentheses,
			// and the first condition's joining operator is skipped. Three conditions A, B (OR)
			// and C (AND) give (A) or (B) and (C), which HQL reads as A or (B and C). All
			// conditions share one parameter map, so the names run p0, p1 and so on across them.
			StringBuilder where = new StringBuilder();
			if (condictions != null) {
				for (QueryCondiction condiction : condictions) {
					if (where.length() > 0) {
						where.append(condiction.getInitOperator() == QueryCondiction.INIT_OR ? " or " : " and ");
					}
					where.append('(').append(condiction.toHql(parametros)).append(')');
				}
			}
			// The raw fragment is ANDed with all the conditions as one group: conditions (A) or
			// (B) with fragment X give ((A) or (B)) and X.
			if (hqlWhere != null && hqlWhere.length() > 0) {
				if (where.length() > 0) {
					where.insert(0, '(').append(") and ");
				}
				where.append(hqlWhere);
			}
			// With no conditions and no fragment there is no where clause, so every row comes
			// back.
			if (where.length() > 0) {
				hql.append(" where ").append(where);
			}
			if (order != null && order.length() > 0) {
				hql.append(" order by ").append(order);
			}
			if (log.isDebugEnabled()) {
				log.debug(hql);
			}
			// Parameters are bound by name once the string is complete, so the HashMap's iteration
			// order does not matter.
			Query<?> query = getServiceManager().getEntityManager().getSession().createQuery(hql.toString());
			for (Map.Entry<String, Object> parametro : parametros.entrySet()) {
				query.setParameter(parametro.getKey(), parametro.getValue());
			}
			serviceData.getOutputData().add(query.list());
		} catch (BusinessException e) {
			throw new ServiceException(e.getErrorList());
		} catch (RuntimeException e) {
			throw new ServiceException(MessageList.createSingleInternalError(e));
		}
	}
}
