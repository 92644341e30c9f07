/*
 * Builds available schedule slots through one session-held CriarHorarioDisponivelProcess, which
 * getProcess creates lazily and doReset releases. runWithEntity passes the chosen entity in and
 * opens the creation page. actionAdicionar and actionCriar run steps on that same process and
 * report its messages as info or errors, depending on the boolean result. actionRemover drops the
 * selected rows of the process's horarios list.
 */
package br.com.ixrenix.agenda.view.jsf;

import br.com.ixrenix.agenda.processes.CriarHorarioDisponivelProcess;
import br.com.ixrenix.basic.view.jsf.bean.BeanSessionBasic;
import br.com.ixrenix.basic.view.jsf.bean.IRunnableProcessView;
import br.com.ixrenix.basic.view.jsf.util.FacesUtils;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.process.ProcessException;
import br.com.ixrenix.framework.crud.entity.IEntity;

public class CriarHorarioDisponivelBean extends BeanSessionBasic implements
		IRunnableProcessView {

	public static final String FACES_VIEW_PASSO_1 = "criarHorarioDisponivel";
	public static final String VIEW_NAME = "criarHorarioDisponivelBean";

	public String getViewName() {
		return VIEW_NAME;
	}

	private CriarHorarioDisponivelProcess process = null;

	public CriarHorarioDisponivelProcess getProcess() throws ProcessException {
		if (process == null) {
			// Created once, bound to the session user, with its first messages shown right away.
			process = (CriarHorarioDisponivelProcess) getApplicationBean()
					.getProcessManager().createProcessByName(
							"CriarHorarioDisponivelProcess",
							getUserSessionBean().getUserSession());
			FacesUtils.addInfoMsgs(process.getMessageList());
		}
		return process;
	}

	public void actionCriar() {
		log.debug("CriarHorarioDisponivelBean.actionCriar");
		// Like actionAdicionar, this reads the field directly, so getProcess must have created the
		// process beforehand.
		if (process.runCriar()) {
			FacesUtils.addInfoMsgs(process.getMessageList());
		} else {
			FacesUtils.addErrorMsgs(process.getMessageList());
		}

	}

	public void actionAdicionar() {
		log.debug("CriarHorarioDisponivelBean.actionAdicionar");
		if (process.runAdicionar()) {
			FacesUtils.addInfoMsgs(process.getMessageList());
		} else {
			FacesUtils.addErrorMsgs(process.getMessageList());
		}

	}

	public void actionRemover() {
		log.debug("CriarHorarioDisponivelBean.actionRemover");
		try {
			// Goes through getProcess, so this works even before the process exists. A
			// BusinessException becomes page error messages rather than propagating.
			getProcess().getHorarios().runRemoveSelected();
		} catch (final BusinessException e) {
			FacesUtils.addErrorMsgs(e.getErrorList());
		}

	}

	public void doReload() throws BusinessException, Exception {
	}

	public void doReset() throws BusinessException, Exception {
		if (process != null) {
			// Finishing the old process before dropping it means the next getProcess starts clean.
			process.finish();
			process = null;
		}

	}

	public String getRunnableEntityProcessName() {
		return "CriarHorarioDisponivelProcess";
	}

	public String runWithEntity(IEntity entity) {
		try {
			getProcess().runWithEntity(entity);
			return FACES_VIEW_PASSO_1;
		} catch (BusinessException e) {
			FacesUtils.addErrorMsgs(e.getErrorList());
			// "failure" keeps the user off the creation page and shows the errors collected by the
			// exception.
			return "failure";
		}
	}

}
