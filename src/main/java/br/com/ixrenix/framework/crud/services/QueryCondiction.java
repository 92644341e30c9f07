package br.com.ixrenix.framework.crud.services;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.Entity;
import br.com.ixrenix.framework.crud.entity.EntityManager;

import java.beans.PropertyDescriptor;
import java.util.Map;

/**
 * Uma condição de consulta sobre uma propriedade da entidade: o operador que a liga às anteriores,
 * o operador de comparação e os valores, como texto. Os valores vão para a consulta como
 * parâmetros, convertidos ao tipo da propriedade; numa relação, comparam o id.
 */
public class QueryCondiction {

	public static final int INIT_AND = 0;
	public static final int INIT_OR = 1;

	/**
	 * Operadores pelo id: 0 igual, 1 diferente, 2 maior, 3 menor, 4 maior ou igual, 5 menor ou
	 * igual, 6 entre, 7 como, 8 nulo, 9 não nulo.
	 */
	public static final int OPERATOR_BETWEEN = 6;
	public static final int OPERATOR_NULL = 8;
	public static final int OPERATOR_NOT_NULL = 9;

	private static final String[] OPERADORES = { "=", "<>", ">", "<", ">=", "<=", "between", "like", "is null", "is not null" };

	private final EntityManager entityManager;
	private final Class<?> entityType;
	private int initOperator = INIT_AND;
	private String propertyPath;
	private int operatorId;
	private String value1;
	private String value2;
	private boolean readOnly;

	public QueryCondiction(EntityManager entityManager, Class<?> entityType, String propertyPath, int operatorId, String value1, String value2) {
		this.entityManager = entityManager;
		this.entityType = entityType;
		this.propertyPath = propertyPath;
		this.operatorId = operatorId;
		this.value1 = value1;
		this.value2 = value2;
	}

	/**
	 * O trecho HQL desta condição sobre o apelido "entity"; os valores entram em parametros com os
	 * nomes p0, p1, ... a partir do tamanho do mapa.
	 */
	public String toHql(Map<String, Object> parametros) throws BusinessException {
		Class<?> tipo = tipoPropriedade();
		String caminho = "entity." + propertyPath;
		if (entityManager.isEntityType(tipo)) {
			caminho += ".id";
		}
		String operador = OPERADORES[operatorId];
		if (operatorId == OPERATOR_NULL || operatorId == OPERATOR_NOT_NULL) {
			return caminho + " " + operador;
		}
		String hql = caminho + " " + operador + " " + parametro(parametros, tipo, value1);
		if (operatorId == OPERATOR_BETWEEN) {
			hql += " and " + parametro(parametros, tipo, value2);
		}
		return hql;
	}

	private String parametro(Map<String, Object> parametros, Class<?> tipo, String valor) throws BusinessException {
		String nome = "p" + parametros.size();
		Object convertido;
		try {
			if (entityManager.isEntityType(tipo) || tipo == long.class || tipo == Long.class) {
				convertido = Long.valueOf(valor.trim());
			} else if (tipo == int.class || tipo == Integer.class) {
				convertido = Integer.valueOf(valor.trim());
			} else if (tipo == boolean.class || tipo == Boolean.class) {
				convertido = Boolean.valueOf(valor.trim());
			} else if (java.util.Calendar.class.isAssignableFrom(tipo)) {
				convertido = CalendarUtils.getCalendar(valor);
			} else if (tipo.isEnum()) {
				convertido = Enum.valueOf((Class) tipo, valor.trim());
			} else {
				convertido = valor;
			}
		} catch (java.text.ParseException | IllegalArgumentException e) {
			throw new BusinessException(MessageList.create(QueryCondiction.class, "VALOR_INVALIDO", new Object[] { valor, propertyPath }));
		}
		parametros.put(nome, convertido);
		return ":" + nome;
	}

	/**
	 * O tipo da última propriedade do caminho, seguindo as relações.
	 */
	private Class<?> tipoPropriedade() throws BusinessException {
		Class<?> tipo = entityType;
		for (String nome : propertyPath.split("\\.")) {
			PropertyDescriptor descritor = Entity.descritores(tipo).get(nome);
			if (descritor == null) {
				throw new BusinessException(MessageList.create(QueryCondiction.class, "PROPRIEDADE_INEXISTENTE", new Object[] { propertyPath }));
			}
			tipo = descritor.getPropertyType();
		}
		return tipo;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public int getInitOperator() {
		return initOperator;
	}

	public void setInitOperator(int initOperator) {
		this.initOperator = initOperator;
	}

	public String getPropertyPath() {
		return propertyPath;
	}

	public void setPropertyPath(String propertyPath) {
		this.propertyPath = propertyPath;
	}

	public int getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(int operatorId) {
		this.operatorId = operatorId;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
}
