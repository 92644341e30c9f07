/*
 * Copies available schedule slots through one session-held CopiarHorarioDisponivelProcess, which
 * getProcess creates lazily and doReset releases. runWithEntity passes the chosen entity to that
 * process and opens the copy page. actionCopiar then runs the copy and shows the process messages
 * as info on success or as errors on failure.
 */
package br.com.ixrenix.agenda.view.jsf;

import br.com.ixrenix.agenda.processes.CopiarHorarioDisponivelProcess;
import br.com.ixrenix.basic.view.jsf.bean.BeanSessionBasic;
import br.com.ixrenix.basic.view.jsf.bean.IRunnableProcessView;
import br.com.ixrenix.basic.view.jsf.util.FacesUtils;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.process.ProcessException;
import br.com.ixrenix.framework.crud.entity.IEntity;

public class CopiarHorarioDisponivelBean extends BeanSessionBasic implements
		IRunnableProcessView {

	public static final String FACES_VIEW_PASSO_1 = "copiarHorarioDisponivel";
	public static final String VIEW_NAME = "copiarHorarioDisponivelBean";

	public String getViewName() {
		return VIEW_NAME;
	}

	private CopiarHorarioDisponivelProcess process = null;

	public CopiarHorarioDisponivelProcess getProcess()
			throws ProcessException {
		if (process == null) {
			// The process is built once per bean and bound to the session user. Its opening
			// messages are shown at once, so they appear on first display.
			process = (CopiarHorarioDisponivelProcess) getApplicationBean()
					.getProcessManager().createProcessByName(
							"CopiarHorarioDisponivelProcess",
							getUserSessionBean().getUserSession());
			FacesUtils.addInfoMsgs(process.getMessageList());
		}
		return process;
	}

	public void actionCopiar() {
		log.debug("CopiarHorarioDisponivelBean.actionCopiar");
		// Uses the field directly, so getProcess must already have created the process, as it does
		// through runWithEntity.
		if (process.runCopiar()) {
			FacesUtils.addInfoMsgs(process.getMessageList());
		} else {
			FacesUtils.addErrorMsgs(process.getMessageList());
		}

	}

	public void doReload() throws BusinessException, Exception {
	}

	public void doReset() throws BusinessException, Exception {
		if (process != null) {
			// Finishing the process before clearing the field lets the next getProcess build a
			// fresh one.
			process.finish();
			process = null;
		}

	}

	public String getRunnableEntityProcessName() {
		return "CopiarHorarioDisponivelProcess";
	}

	public String runWithEntity(IEntity entity) {
		try {
			getProcess().runWithEntity(entity);
			return FACES_VIEW_PASSO_1;
		} catch (BusinessException e) {
			FacesUtils.addErrorMsgs(e.getErrorList());
			// On a BusinessException the errors are shown and "failure" is returned instead of
			// opening the copy page.
			return "failure";
		}
	}

}
