package br.com.ixrenix.agenda;

import br.com.ixrenix.agenda.entities.EventoAgenda;
import br.com.ixrenix.agenda.services.EventoBean;
import br.com.ixrenix.agenda.services.HorarioCelula;
import br.com.ixrenix.agenda.services.HorarioTabelaDia;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.BusinessMessage;
import br.com.ixrenix.framework.core.process.IProcess;
import br.com.ixrenix.framework.core.process.ProcessManager;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import java.util.ArrayList;
import java.util.List;

/**
 * The sample agenda in the tests' in-memory database, seeded once per test run as the README's
 * seed command does (PopularTabelas' main), and what the tests add to it. Each test class adds
 * events on dates of its own.
 */
public class Amostra {

	public static final long CTM = 1, GOL = 1, CORSA = 2;

	private static boolean semeada = false;

	public static synchronized void semear() throws Exception {
		if (!semeada) {
			PopularTabelas.main(new String[0]);
			semeada = true;
		}
	}

	/**
	 * Saves an event ("dd/MM/yyyy HH:mm" times; resource -1: none).
	 */
	public static IEntity salvarEvento(String titulo, long centroId, long recursoId, String inicio, String fim) throws BusinessException {
		IEntity evento = UtilsCrud.create(ProcessManager.getInstance().getServiceManager(), EventoAgenda.class, null);
		evento.setPropertyValue(EventoAgenda.TITULO, titulo);
		evento.getProperty(EventoAgenda.CENTRO_AGENDA).getValue().setId(centroId);
		evento.getProperty(EventoAgenda.RECURSO_AGENDA).getValue().setId(recursoId);
		evento.getProperty(EventoAgenda.DATA_HORA_INICIAL).getValue().setAsString(inicio);
		evento.getProperty(EventoAgenda.DATA_HORA_FINAL).getValue().setAsString(fim);
		UtilsCrud.update(ProcessManager.getInstance().getServiceManager(), evento, null);
		return evento;
	}

	/**
	 * The keys of a process's messages.
	 */
	public static String chaves(IProcess process) {
		List<String> result = new ArrayList<String>();
		for (BusinessMessage message : process.getMessageList()) {
			result.add(message.getKey());
		}
		return result.toString();
	}

	/**
	 * A day table as text: one "HH:mm" cell a line, with CT and RC when available and the titles
	 * of its events.
	 */
	public static String tabela(HorarioTabelaDia tabela) {
		StringBuilder result = new StringBuilder();
		for (HorarioCelula celula : tabela.getHorariosCelula()) {
			result.append(CalendarUtils.formatTime(celula.getHoraInicialAgendamento())).append(celula.isDisponivelCentro() ? " CT" : "").append(celula.isDisponivelRecurso() ? " RC" : "");
			for (EventoBean evento : celula.getEventos()) {
				result.append(" [").append(evento.getTitulo()).append(']');
			}
			result.append('\n');
		}
		return result.toString();
	}
}
