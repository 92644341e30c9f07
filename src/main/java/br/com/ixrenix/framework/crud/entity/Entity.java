/*
 * Wraps a persisted object as an IEntity. The id is read through the EntityManager's Hibernate
 * metadata, and setId swaps in a new or retrieved object. Properties are resolved by name through
 * a per-class descriptor cache built by bean introspection, and each one returns EntityProperty
 * views bound to this entity. A selection flag is kept for list operations.
 */
package br.com.ixrenix.framework.crud.entity;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IEntity sobre um objeto de negócio, com as propriedades lidas dos seus getters e setters.
 */
public class Entity implements IEntity {

	/**
	 * Shared by all instances and threads and never cleared; it is reached only through the
	 * synchronized descritores.
	 */
	private static final Map<Class<?>, Map<String, PropertyDescriptor>> PROPRIEDADES = new HashMap<Class<?>, Map<String, PropertyDescriptor>>();

	private final EntityManager entityManager;
	private final EntityInfo info;
	/**
	 * Not final, because setId replaces it; values read through views made earlier still reach the
	 * new object, since they call getObject on each access.
	 */
	private Object object;
	private boolean selected;

	public Entity(EntityManager entityManager, Class<?> type, Object object) {
		this.entityManager = entityManager;
		this.info = new EntityInfo(type);
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public long getId() {
		return entityManager.getId(object);
	}

	public void setId(long id) throws BusinessException {
		// With -1 the new object comes from the no-arg constructor. Otherwise a missing row throws
		// before the assignment, so the current object is kept.
		object = (id == -1) ? entityManager.newObject(info.getType()) : entityManager.retrieve(info.getType(), id);
	}

	public EntityInfo getInfo() {
		return info;
	}

	public EntityProperty getProperty(String nome) throws EntityException {
		// A name that is unknown, read-only or write-only gives PROPRIEDADE_INEXISTENTE.
		PropertyDescriptor descritor = descritores(info.getType()).get(nome);
		if (descritor == null) {
			throw new EntityException(MessageList.create(Entity.class, "PROPRIEDADE_INEXISTENTE", new Object[] { nome, info.getType().getSimpleName() }));
		}
		return new EntityProperty(entityManager, this, descritor);
	}

	public void setPropertyValue(String nome, Object valor) throws BusinessException {
		// The wrapper is unwrapped so that the setter gets the raw object. For a list, the
		// property then holds the very list behind the IEntityList, so later changes made through
		// it reach the object.
		if (valor instanceof IEntity) {
			valor = ((IEntity) valor).getObject();
		} else if (valor instanceof IEntityList) {
			valor = ((IEntityList) valor).getObjectList();
		}
		getProperty(nome).getValue().setValue(valor);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return String.valueOf(object);
	}

	/**
	 * As propriedades de leitura e escrita do tipo, pelo nome.
	 */
	public static synchronized Map<String, PropertyDescriptor> descritores(Class<?> type) {
		Map<String, PropertyDescriptor> result = PROPRIEDADES.get(type);
		// Built once per class on first use. An IntrospectionException becomes an
		// IllegalStateException and nothing is cached for that type.
		if (result == null) {
			result = new HashMap<String, PropertyDescriptor>();
			try {
				for (PropertyDescriptor descritor : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
					// Keeps only read-write properties; "class", which comes from getClass and has
					// no setter, drops out.
					if (descritor.getReadMethod() != null && descritor.getWriteMethod() != null) {
						result.put(descritor.getName(), descritor);
					}
				}
			} catch (IntrospectionException e) {
				throw new IllegalStateException(e);
			}
			PROPRIEDADES.put(type, result);
		}
		return result;
	}

	/**
	 * As coleções do objeto (listas de outras entidades), pelo nome da propriedade.
	 */
	static Map<String, Collection<?>> colecoes(Object object) {
		Map<String, Collection<?>> result = new HashMap<String, Collection<?>>();
		for (PropertyDescriptor descritor : descritores(object.getClass()).values()) {
			// Picks properties declared as List or a subtype. The collections returned are the
			// object's own and may be null.
			if (List.class.isAssignableFrom(descritor.getPropertyType())) {
				try {
					result.put(descritor.getName(), (Collection<?>) descritor.getReadMethod().invoke(object));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return result;
	}
}
