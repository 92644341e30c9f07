package br.com.ixrenix.basic.view.jsf.bean;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.process.RunnableEntityProcessControllerBasic;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * Executa, com uma entidade escolhida, um dos processos que aceitam começar com ela, pela tela
 * (IRunnableProcessView) que executa esse processo.
 */
public class ProcessosEntidadeBean extends BeanSessionBasic {

	private List<IRunnableProcessView> views = new ArrayList<IRunnableProcessView>();

	public List<IRunnableProcessView> getViews() {
		return views;
	}

	public void setViews(List<IRunnableProcessView> views) {
		this.views = views;
	}

	/**
	 * As entidades do tipo dado (nome da classe) com os ids dos itens, por exemplo os de uma lista
	 * de seleção de um processo.
	 */
	public List<IEntity> entidades(String tipo, List<SelectItem> itens) throws BusinessException, ClassNotFoundException {
		List<IEntity> result = new ArrayList<IEntity>();
		for (SelectItem item : itens) {
			result.add(UtilsCrud.retrieve(getApplicationBean().getProcessManager().getServiceManager(), Class.forName(tipo), (Long) item.getValue(), null));
		}
		return result;
	}

	/**
	 * Começa o processo do controlador com a entidade, pela tela cujo processo é o dele, e devolve
	 * a página dessa tela.
	 */
	public String executar(IEntity entity, RunnableEntityProcessControllerBasic controller) {
		for (IRunnableProcessView view : views) {
			if (view.getRunnableEntityProcessName().equals(controller.getProcessName())) {
				return view.runWithEntity(entity);
			}
		}
		return "failure";
	}

	@Override
	public void doReset() {
	}

	@Override
	public void doReload() {
	}
}
