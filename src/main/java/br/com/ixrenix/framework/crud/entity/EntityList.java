/*
 * Shows a raw object list as a list of IEntity wrappers, and adds and removes write through to
 * that list. Wrappers are cached by object identity, so repeated gets return the same IEntity and
 * its selection flag survives. getRunEntity and runAdd form a create-then-append pair, and
 * runRemoveSelected drops marked entries through the AbstractList iterator.
 */
package br.com.ixrenix.framework.crud.entity;

import br.com.ixrenix.framework.core.exception.BusinessException;

import java.util.AbstractList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * IEntityList sobre uma lista de objetos, que muda junto com ela. Cada objeto tem sempre a mesma
 * IEntity, que guarda a sua marca de seleção.
 */
public class EntityList extends AbstractList<IEntity> implements IEntityList {

	private final EntityManager entityManager;
	private final Class<?> type;
	private final List objectList;
	/**
	 * Keyed by identity, so two equal but distinct objects get separate wrappers; filled lazily by
	 * get and emptied by remove.
	 */
	private final Map<Object, IEntity> entidades = new IdentityHashMap<Object, IEntity>();
	private IEntity runEntity;

	public EntityList(EntityManager entityManager, List objectList, Class<?> type) {
		this.entityManager = entityManager;
		this.objectList = objectList;
		this.type = type;
	}

	@Override
	public IEntity get(int index) {
		Object object = objectList.get(index);
		IEntity result = entidades.get(object);
		if (result == null) {
			result = new Entity(entityManager, type, object);
			entidades.put(object, result);
		}
		return result;
	}

	@Override
	public int size() {
		return objectList.size();
	}

	@Override
	public void add(int index, IEntity entity) {
		objectList.add(index, entity.getObject());
		entidades.put(entity.getObject(), entity);
		// Bumping modCount lets AbstractList iterators notice changes made outside them.
		modCount++;
	}

	@Override
	public IEntity remove(int index) {
		// Fetched first so that the wrapper, possibly new, is returned and its map entry can be
		// removed.
		IEntity result = get(index);
		objectList.remove(index);
		entidades.remove(result.getObject());
		modCount++;
		return result;
	}

	public IEntity getFirst() {
		return isEmpty() ? null : get(0);
	}

	public List getObjectList() {
		return objectList;
	}

	public boolean containsId(long id) {
		for (Object object : objectList) {
			// Linear scan; an unsaved object reports id -1.
			if (entityManager.getId(object) == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A entidade nova que runAdd acrescenta à lista.
	 */
	public IEntity getRunEntity() throws BusinessException {
		if (runEntity == null) {
			// Made lazily and kept until runAdd, so a form that fills it over several calls always
			// edits the same entity.
			runEntity = entityManager.create(type);
		}
		return runEntity;
	}

	public void runAdd() throws BusinessException {
		add(getRunEntity());
		// Cleared only after a successful add, so the next getRunEntity starts a new object.
		runEntity = null;
	}

	public void runRemoveSelected() throws BusinessException {
		// The iterator's remove calls remove(int) and resyncs its modCount, so removing while
		// iterating is allowed. For example, with flags on entries 0 and 2 of three, only the
		// middle one remains.
		for (Iterator<IEntity> it = iterator(); it.hasNext();) {
			if (it.next().isSelected()) {
				it.remove();
			}
		}
	}
}
