/*
 * Lists scheduled events for a chosen date through one session-held ListarEventosProcess, which
 * getProcess creates lazily and doReset releases. The date field's validator writes the new date
 * into the process and reruns the listing, and the outcome is shown as info or error messages.
 */
package br.com.ixrenix.agenda.view.jsf;

import br.com.ixrenix.agenda.processes.ListarEventosProcess;
import br.com.ixrenix.basic.view.jsf.bean.BeanSessionBasic;
import br.com.ixrenix.basic.view.jsf.util.FacesUtils;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.process.ProcessException;

import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

public class ListarEventosBean extends BeanSessionBasic {

	private ListarEventosProcess process = null;

	public void validateDataAgendamento(FacesContext facesContext,
			UIComponent component, Object newValue) throws Exception {
		// Works as a JSF validator that never rejects a value: it stores the date and relists. It
		// needs the process to exist already, because it reads the field directly.
		process.getDataAgendamento().setTime((Date) newValue);
		log.debug("Validando a data de agendamento a ser manipulada pela visão corrente");
		actionListarAgenda();
	}

	public ListarEventosProcess getProcess() throws ProcessException {
		if (process == null) {
			// Built once and bound to the session user, with its startup messages shown at once.
			process = (ListarEventosProcess) getApplicationBean()
					.getProcessManager().createProcessByName(
							"ListarEventosProcess",
							getUserSessionBean().getUserSession());
			FacesUtils.addInfoMsgs(process.getMessageList());
		}
		return process;
	}

	public void actionListarAgenda() {
		log.debug("ListarEventosBean.actionListarAgenda");
		// Messages go out as info when runListar returns true and as errors otherwise.
		if (process.runListar()) {
			FacesUtils.addInfoMsgs(process.getMessageList());
		} else {
			FacesUtils.addErrorMsgs(process.getMessageList());
		}

	}

	public void doReload() throws BusinessException, Exception {
	}

	public void doReset() throws BusinessException, Exception {
		if (process != null) {
			process.finish();
			process = null;
		}

	}

}
