package br.com.ixrenix.framework.crud.entity;

import br.com.ixrenix.framework.core.exception.BusinessException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;
import javax.persistence.Column;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * Uma propriedade de uma entidade: o seu valor, a sua descrição e, numa enumeração ou relação,
 * os valores que pode tomar.
 */
public class EntityProperty {

	private final EntityManager entityManager;
	private final IEntity entity;
	private final PropertyDescriptor descritor;

	EntityProperty(EntityManager entityManager, IEntity entity, PropertyDescriptor descritor) {
		this.entityManager = entityManager;
		this.entity = entity;
		this.descritor = descritor;
	}

	public String getName() {
		return descritor.getName();
	}

	public PropertyValue getValue() {
		return new PropertyValue(entityManager, entity, descritor);
	}

	public PropertyInfo getInfo() {
		return new PropertyInfo();
	}

	/**
	 * Numa enumeração, as constantes pelo ordinal; numa relação, as entidades gravadas do tipo.
	 */
	public List<SelectItem> getValuesList() throws BusinessException {
		Class<?> tipo = descritor.getPropertyType();
		if (tipo.isEnum()) {
			List<SelectItem> result = new ArrayList<SelectItem>();
			for (Object constante : tipo.getEnumConstants()) {
				result.add(new SelectItem(((Enum<?>) constante).ordinal(), constante.toString()));
			}
			return result;
		}
		return entityManager.getEntitySelectItems(tipo, null);
	}

	/**
	 * Descrição da propriedade tirada do mapeamento.
	 */
	public class PropertyInfo {

		/**
		 * Obrigatória quando a coluna não aceita nulo ou a relação não é opcional.
		 */
		public boolean isRequired() {
			Method getter = descritor.getReadMethod();
			Column coluna = getter.getAnnotation(Column.class);
			ManyToOne relacao = getter.getAnnotation(ManyToOne.class);
			JoinColumn juncao = getter.getAnnotation(JoinColumn.class);
			return (coluna != null && !coluna.nullable()) || (relacao != null && !relacao.optional()) || (juncao != null && !juncao.nullable());
		}
	}
}
