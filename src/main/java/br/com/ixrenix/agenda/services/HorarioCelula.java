/*
 * Holds one cell of a schedule grid: a start and an end time, whether the centre and the resource
 * are available in it, and the events listed for it. HorarioTabelaDia and HorarioTabelaSemanal
 * collect these cells in lists.
 */
package br.com.ixrenix.agenda.services;

import br.com.ixrenix.framework.core.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HorarioCelula {

	private Calendar horaInicialAgendamento;

	private Calendar horaFinalAgendamento;
	
	/**
	 * Package-private and false by default, so a cell counts as unavailable until a caller marks
	 * it.
	 */
	boolean disponivelCentro = false;
	
	boolean disponivelRecurso = false;
	
	/**
	 * Starts as an empty list, so getEventos never returns null unless setEventos is given null;
	 * the getter hands out this same list for callers to add to.
	 */
	private List<EventoBean> eventos = new ArrayList<EventoBean>();

	public Calendar getHoraInicialAgendamento() {
		return horaInicialAgendamento;
	}

	public void setHoraInicialAgendamento(Calendar horaInicialAgendamento) {
		this.horaInicialAgendamento = horaInicialAgendamento;
	}

	public String getHoraInicialAgendamentoAsString() {
		return CalendarUtils.formatTime(horaInicialAgendamento);
	}

	public Calendar getHoraFinalAgendamento() {
		return horaFinalAgendamento;
	}

	public void setHoraFinalAgendamento(Calendar horaFinalAgendamento) {
		this.horaFinalAgendamento = horaFinalAgendamento;
	}

	public String getHoraFinalAgendamentoAsString() {
		return CalendarUtils.formatTime(horaFinalAgendamento);
	}

	public boolean isDisponivelCentro() {
		return disponivelCentro;
	}

	public void setDisponivelCentro(boolean disponivelCentro) {
		this.disponivelCentro = disponivelCentro;
	}

	public boolean isDisponivelRecurso() {
		return disponivelRecurso;
	}

	public void setDisponivelRecurso(boolean disponivelRecurso) {
		this.disponivelRecurso = disponivelRecurso;
	}

	public List<EventoBean> getEventos() {
		return eventos;
	}

	public void setEventos(List<EventoBean> eventos) {
		this.eventos = eventos;
	}

	/**
	 * Shows only the two times, formatted by CalendarUtils.formatTime; the events and availability
	 * flags are left out.
	 */
	public String toString() {
		String result = "";
		result += CalendarUtils.formatTime(horaInicialAgendamento) + "-" + CalendarUtils.formatTime(horaFinalAgendamento);
		return result;
	}
}
