/*
 * Same shape as HorarioTabelaDia but keyed by a scheduling date. It holds an interval value and a
 * list of HorarioCelula cells that starts empty and is handed out directly by its getter.
 */
package br.com.ixrenix.agenda.services;

import br.com.ixrenix.framework.core.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HorarioTabelaSemanal {

	private Calendar dataAgendamento;

	private int intervaloAtendimento;

	private List<HorarioCelula> horariosCelula = new ArrayList<HorarioCelula>();

	public Calendar getDataAgendamento() {
		return dataAgendamento;
	}

	public void setDataAgendamento(Calendar dataAgendamento) {
		this.dataAgendamento = dataAgendamento;
	}

	public int getIntervaloAtendimento() {
		return intervaloAtendimento;
	}

	public void setIntervaloAtendimento(int intervaloAtendimento) {
		this.intervaloAtendimento = intervaloAtendimento;
	}

	public List<HorarioCelula> getHorariosCelula() {
		return horariosCelula;
	}

	public void setHorariosCelula(List<HorarioCelula> horariosCelula) {
		this.horariosCelula = horariosCelula;
	}

	/**
	 * Shows only the scheduling date, formatted by CalendarUtils.formatDate; the interval and
	 * cells are left out.
	 */
	public String toString() {
		String result = "";
		result += CalendarUtils.formatDate(dataAgendamento);
		return result;
	}
}
