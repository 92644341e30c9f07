package br.com.ixrenix.framework.crud.entity;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.core.util.CalendarUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * O valor de uma propriedade, lido e escrito direto no objeto da entidade, em cada uma das formas
 * que as telas e os serviços usam.
 */
public class PropertyValue {

	private final EntityManager entityManager;
	private final IEntity entity;
	private final PropertyDescriptor descritor;

	PropertyValue(EntityManager entityManager, IEntity entity, PropertyDescriptor descritor) {
		this.entityManager = entityManager;
		this.entity = entity;
		this.descritor = descritor;
	}

	public Object getValue() {
		try {
			return descritor.getReadMethod().invoke(entity.getObject());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setValue(Object valor) throws PropertyValueException {
		try {
			descritor.getWriteMethod().invoke(entity.getObject(), valor);
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			throw erro(String.valueOf(valor));
		}
	}

	public boolean isValueNull() {
		return getValue() == null;
	}

	public Calendar getAsCalendar() throws PropertyValueException {
		return como(Calendar.class);
	}

	public void setAsCalendar(Calendar valor) throws PropertyValueException {
		setValue(valor);
	}

	public Integer getAsInteger() throws PropertyValueException {
		return como(Integer.class);
	}

	public void setAsInteger(Integer valor) throws PropertyValueException {
		setValue(valor);
	}

	public Boolean getAsBoolean() throws PropertyValueException {
		return como(Boolean.class);
	}

	/**
	 * Datas e horas no formato da propriedade (hora, data ou data e hora); nulo dá "".
	 */
	public String getAsString() {
		Object valor = getValue();
		if (valor == null) {
			return "";
		}
		if (valor instanceof Calendar) {
			return CalendarUtils.formatDate(formato(), (Calendar) valor);
		}
		return valor.toString();
	}

	/**
	 * O texto vazio limpa uma propriedade que aceita nulo.
	 */
	public void setAsString(String texto) throws BusinessException {
		Class<?> tipo = descritor.getPropertyType();
		boolean vazio = texto == null || texto.trim().length() == 0;
		try {
			if (tipo == String.class) {
				setValue(texto);
			} else if (vazio && !tipo.isPrimitive()) {
				setValue(null);
			} else if (Calendar.class.isAssignableFrom(tipo)) {
				setValue(CalendarUtils.FORMATO_HORA.equals(formato()) ? CalendarUtils.parseTime(texto) : CalendarUtils.parse(formato(), texto));
			} else if (tipo == int.class || tipo == Integer.class) {
				setValue(Integer.valueOf(texto.trim()));
			} else if (tipo == long.class || tipo == Long.class) {
				setValue(Long.valueOf(texto.trim()));
			} else if (tipo == boolean.class || tipo == Boolean.class) {
				setValue(Boolean.valueOf(texto.trim()));
			} else if (tipo.isEnum()) {
				setValue(Enum.valueOf((Class) tipo, texto.trim()));
			} else {
				setId(Long.parseLong(texto.trim()));
			}
		} catch (java.text.ParseException | IllegalArgumentException e) {
			throw erro(texto);
		}
	}

	/**
	 * Numa relação, a entidade gravada com este id (-1: nenhuma); numa enumeração, a constante
	 * deste ordinal.
	 */
	public void setId(long id) throws BusinessException {
		Class<?> tipo = descritor.getPropertyType();
		if (tipo.isEnum()) {
			setValue(tipo.getEnumConstants()[(int) id]);
		} else {
			setValue(id == -1 ? null : entityManager.retrieve(tipo, id));
		}
	}

	/**
	 * O id do valor: o da entidade relacionada, o ordinal da constante, ou -1 quando nulo.
	 */
	public long getId() {
		Object valor = getValue();
		if (valor == null) {
			return -1;
		}
		return (valor instanceof Enum) ? ((Enum<?>) valor).ordinal() : entityManager.getId(valor);
	}

	public IEntity getAsEntity() {
		Object valor = getValue();
		return (valor == null) ? null : entityManager.getEntity(valor);
	}

	public void setAsEntity(IEntity valor) throws PropertyValueException {
		setValue(valor == null ? null : valor.getObject());
	}

	/**
	 * A coleção do objeto como lista de entidades; o que se faz nela vale para o objeto.
	 */
	public IEntityList getAsEntityList() throws PropertyValueException {
		List lista = (List) getValue();
		if (lista == null) {
			lista = new ArrayList();
			setValue(lista);
		}
		Method getter = descritor.getReadMethod();
		Class<?> tipo = (Class<?>) ((ParameterizedType) getter.getGenericReturnType()).getActualTypeArguments()[0];
		return entityManager.getEntityList(lista, tipo);
	}

	public IEntityList getAsEntityCollection() throws PropertyValueException {
		return getAsEntityList();
	}

	/**
	 * O valor como o tipo pedido; um valor de outro tipo é recusado.
	 */
	private <T> T como(Class<T> tipo) throws PropertyValueException {
		Object valor = getValue();
		if (valor != null && !tipo.isInstance(valor)) {
			throw erro(valor.toString());
		}
		return tipo.cast(valor);
	}

	private String formato() {
		Method getter = descritor.getReadMethod();
		Temporal temporal = getter.getAnnotation(Temporal.class);
		Column coluna = getter.getAnnotation(Column.class);
		if ((temporal != null && temporal.value() == TemporalType.TIME) || (coluna != null && "TIME".equalsIgnoreCase(coluna.columnDefinition()))) {
			return CalendarUtils.FORMATO_HORA;
		}
		if (temporal != null && temporal.value() == TemporalType.DATE) {
			return CalendarUtils.FORMATO_DATA;
		}
		return CalendarUtils.FORMATO_DATA_HORA;
	}

	private PropertyValueException erro(String texto) {
		return new PropertyValueException(MessageList.create(PropertyValue.class, "VALOR_INVALIDO", new Object[] { texto, descritor.getName() }));
	}
}
