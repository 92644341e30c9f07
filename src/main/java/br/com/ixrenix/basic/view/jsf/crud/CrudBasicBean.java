package br.com.ixrenix.basic.view.jsf.crud;

import br.com.ixrenix.basic.view.jsf.bean.BeanSessionBasic;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.process.IProcess;
import br.com.ixrenix.framework.crud.entity.IEntity;

import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * Base das telas de cadastro: guarda um processo por chave de entidade e a entidade corrente. A
 * entidade vem dos parâmetros da requisição "entityType" (nome da classe) e "entityId" (-1: nova).
 */
public abstract class CrudBasicBean extends BeanSessionBasic {

	public static final String URL_PARAM_ENTITY_TYPE = "entityType";
	public static final String URL_PARAM_ENTITY_ID = "entityId";

	protected Map<String, IProcess> processes = new HashMap<String, IProcess>();

	protected String currentEntityKey;

	protected IEntity currentEntity;

	private EntityParam entityParam = new EntityParam();

	/**
	 * O tipo e o id da entidade pedida.
	 */
	public static class EntityParam {

		private String typeName;
		private long id = -1;

		public String getTypeName() {
			return typeName;
		}

		public long getId() {
			return id;
		}
	}

	public EntityParam getEntityParam() {
		return entityParam;
	}

	public void loadEntityParams() {
		entityParam = new EntityParam();
		entityParam.typeName = getRequestParams().get(URL_PARAM_ENTITY_TYPE);
		if (getRequestParams().containsKey(URL_PARAM_ENTITY_ID)) {
			entityParam.id = Long.parseLong(getRequestParams().get(URL_PARAM_ENTITY_ID));
		}
	}

	public Map<String, String> getRequestParams() {
		return FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
	}

	/**
	 * Termina e esquece o processo da chave.
	 */
	public void removeFromCache(String entityKey) {
		IProcess process = processes.remove(entityKey);
		if (process != null) {
			process.finish();
		}
	}

	/**
	 * Torna corrente a chave; as subclasses preparam o processo e a entidade.
	 */
	public void prepareCurrentEntity(String currentEntityKey) throws BusinessException, Exception {
		this.currentEntityKey = currentEntityKey;
	}

	public IEntity getCurrentEntity() {
		return currentEntity;
	}

	@Override
	public void doReset() throws BusinessException, Exception {
		for (IProcess process : processes.values()) {
			process.finish();
		}
		processes.clear();
		currentEntity = null;
	}
}
