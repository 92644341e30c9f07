package br.com.ixrenix.agenda.util;

import br.com.ixrenix.agenda.entities.HorarioDisponivelAgenda;
import br.com.ixrenix.agenda.services.EventoBean;
import br.com.ixrenix.agenda.services.HorarioCelula;
import br.com.ixrenix.agenda.services.HorarioTabelaDia;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * Builds one day's table of time cells from centre and resource hours and places events in those
 * cells.
 */
public class AgendaRecursosUtils {

	/**
	 * An event is added to every cell that accepts it. Events no cell accepts go to one extra cell
	 * at 00:00 of the day, inserted as the first row and marked unavailable for both centre and
	 * resource.
	 */
	public static HorarioTabelaDia organizarListaAtendimento(
			List<EventoBean> listaAtendimentos, int intervaloAtendimento,
			Calendar dataAgendamento,
			Collection<HorarioDisponivelAgenda> horariosCentro,
			Collection<HorarioDisponivelAgenda> horariosRecurso)
			throws BusinessException {

		// cria tabela de linha de tempo de horarios com o campo disponivelCentro
		HorarioTabelaDia tabela = criarTabelaHorarioCentro(dataAgendamento,
				intervaloAtendimento, horariosCentro);

		// concatena o campo disponivelRecurso a tabela de linha de tempo
		concatenarHorarioDisponivel(tabela, horariosRecurso);

		// celula de encaixe sempre será a primeira linha de tempo
		HorarioCelula celulaEncaixe = null;

		// percorre todos os eventos e encaixa nas celula do objeto
		for (EventoBean agendamento : listaAtendimentos) {

			boolean encaixou = false;
			// percorre todas as celulas para tentar encaixar o evento
			for (HorarioCelula celula : tabela.getHorariosCelula()) {

				// calcula durações
				long diferencaCelInicialAgeInicial = CalendarUtils.diffTime(
						celula.getHoraInicialAgendamento(), agendamento
								.getDataHoraInicial());
				long diferencaCelFinalAgeFinal = CalendarUtils.diffTime(celula
						.getHoraFinalAgendamento(), agendamento
						.getDataHoraFinal());

				long diferencaCelInicialAgeFinal = CalendarUtils.diffTime(
						celula.getHoraInicialAgendamento(), agendamento
								.getDataHoraFinal());

				long diferencaCelFinalAgeInicial = CalendarUtils.diffTime(
						celula.getHoraFinalAgendamento(), agendamento
								.getDataHoraInicial());

				// The four cases only read the signs of the differences above. Any one of them
				// accepting the event is enough.
				boolean encaixarEvento = false;

				// primeiro caso: 
				// duração da celula inicial for menor ou igual a duração do
				// evento
				// duração da celula final for menor ou igual a duração do evento
				if (0 >= diferencaCelInicialAgeInicial
						&& diferencaCelFinalAgeFinal > 0) {
					encaixarEvento = true;
				}

				// segundo caso:
				// duração da celula inicial for menor ou igual a duração do
				// evento
				// duração da celula final for maior ou igual a duração do evento
				// duração da celula inicial for maior ou igual a duração do
				// evento
				else if (0 >= diferencaCelInicialAgeInicial
						&& diferencaCelFinalAgeFinal <= 0
						&& diferencaCelInicialAgeFinal > 0) {
					encaixarEvento = true;
				}

				// terceiro caso:
				// duração da celula inicial for maior ou igual a duração do
				// evento
				// duração da celula final for maior ou igual a duração do evento
				// duração da celula final menor ou igual a duração do evento
				else if (0 <= diferencaCelInicialAgeInicial
						&& diferencaCelFinalAgeFinal > 0
						&& diferencaCelFinalAgeInicial < 0) {
					encaixarEvento = true;
				}
				
				// ultimo caso
				// duração da celula inicial for maior ou igual a duração do
				// evento
				// duração da celula inicial for menor ou igual a duração do evento
				// duração da celula final menor ou igual a duração do evento
				else if (0 <= diferencaCelInicialAgeInicial
						&& diferencaCelFinalAgeFinal < 0) {
					encaixarEvento = true;
				}
				
				if (encaixarEvento) {
					celula.getEventos().add(agendamento);
					encaixou = true;
				} else {
					// Ends the cell scan for this event at the first rejected cell whose start is
					// past the event end. This relies on the cells being in time order.
					if (0 > diferencaCelInicialAgeFinal) {
						break;
					}
				}

			}

			// não foi possivel encaixar o evento
			if (!encaixou) {
				// Created once per call and shared by all events that fit nowhere else.
				if (celulaEncaixe == null) {
					celulaEncaixe = new HorarioCelula();
					celulaEncaixe.setDisponivelCentro(false);
					celulaEncaixe.setDisponivelRecurso(false);

					celulaEncaixe
							.setHoraInicialAgendamento(CalendarUtils
									.getCalendarTime(0, 0));
					celulaEncaixe.getHoraInicialAgendamento().set(
							Calendar.YEAR, dataAgendamento.get(Calendar.YEAR));
					celulaEncaixe.getHoraInicialAgendamento().set(
							Calendar.MONTH, dataAgendamento.get(Calendar.MONTH));
					celulaEncaixe.getHoraInicialAgendamento().set(
							Calendar.DAY_OF_MONTH, dataAgendamento.get(Calendar.DAY_OF_MONTH));
					// It ends at its own start, so the next events' checks read an end time.
					celulaEncaixe.setHoraFinalAgendamento((Calendar) celulaEncaixe.getHoraInicialAgendamento().clone());
					// Index 0 keeps it ahead of the regular cells, matching its 00:00 start.
					tabela.getHorariosCelula().add(0, celulaEncaixe);
				}
				celulaEncaixe.getEventos().add(agendamento);
			}

		}

		return tabela;
	}

	/**
	 * 
	 * Este método configura uma collection do Objeto HorarioDisponivelAgenda em
	 * uma lista de tempo (calendar) conforme o intervalo de atendimento
	 * informado.
	 * 
	 * @param dataAgendamento
	 * @param intervaloAtendimento
	 * @param horariosCentro
	 * @throws BusinessException 
	 */
	public static HorarioTabelaDia criarTabelaHorarioCentro(
			Calendar dataAgendamento, int intervaloAtendimento,
			Collection<HorarioDisponivelAgenda> horariosCentro)
			throws BusinessException {

		HorarioTabelaDia tabela = new HorarioTabelaDia();
		tabela.setData(dataAgendamento);
		tabela.setIntervaloAtendimento(intervaloAtendimento);

		// recuperando os horarios deste dia da semana
		Collection<HorarioDisponivelAgenda> horarios = obterListaHorarioDisponivel(
				horariosCentro, dataAgendamento);

		
		// A zero interval makes one cell per available period, from its start to its end, and
		// avoids dividing by zero.
		if (intervaloAtendimento != 0) {
			// percorrendo todos os horarios e criando tabela de acordo com o
			// intervaloAtendimento
			for (HorarioDisponivelAgenda horario : horarios) {
	
				// calcular a quantidade de horários a serem criados
				long duracaoPeriodo = CalendarUtils.diffTime(horario.getHoraInicial(),
						horario.getHoraFinal());
				// Integer division drops a remainder shorter than one interval. With diffTime in
				// minutes, matching the MINUTE offsets below, 08:00–12:10 with 30 gives 8 cells,
				// the last starting at 11:30.
				long celulaHorario = duracaoPeriodo / intervaloAtendimento;
	
				for (int i = 0; i < celulaHorario; i++) {
	
					HorarioCelula horarioCelula = new HorarioCelula();
					horarioCelula.setDisponivelCentro(true);
	
					Calendar horaInicialCelula = (Calendar) horario.getHoraInicial().clone();
					horaInicialCelula.add(Calendar.MINUTE, i * intervaloAtendimento);
					// The date fields are set after the minute offset, so the cell always takes
					// the date of dataAgendamento.
					horaInicialCelula.set(Calendar.YEAR, dataAgendamento.get(Calendar.YEAR));
					horaInicialCelula.set(Calendar.MONTH, dataAgendamento.get(Calendar.MONTH));
					horaInicialCelula.set(Calendar.DAY_OF_MONTH, dataAgendamento.get(Calendar.DAY_OF_MONTH));
					
					// a celula termina um minuto antes do inicio da proxima
					Calendar horaFinalCelula = (Calendar) horaInicialCelula.clone();
					// Example: with 30 minutes, the cell starting at 08:00 ends at 08:29.
					horaFinalCelula.add(Calendar.MINUTE, intervaloAtendimento - 1);
					
					horarioCelula.setHoraInicialAgendamento(horaInicialCelula);
					horarioCelula.setHoraFinalAgendamento(horaFinalCelula);
	
					// adicionando a celula na tabela
					tabela.getHorariosCelula().add(horarioCelula);
	
				}
			}
		
		} else {

			for (HorarioDisponivelAgenda horario : horarios) {
		
				HorarioCelula horarioCelula = new HorarioCelula();
				horarioCelula.setDisponivelCentro(true);
	
				Calendar horaInicialCelula = (Calendar) horario.getHoraInicial().clone();
				horaInicialCelula.set(Calendar.YEAR, dataAgendamento.get(Calendar.YEAR));
				horaInicialCelula.set(Calendar.MONTH, dataAgendamento.get(Calendar.MONTH));
				horaInicialCelula.set(Calendar.DAY_OF_MONTH, dataAgendamento.get(Calendar.DAY_OF_MONTH));
				
				Calendar horaFinalCelula = (Calendar) horario.getHoraFinal().clone();
				horaFinalCelula.set(Calendar.YEAR, dataAgendamento.get(Calendar.YEAR));
				horaFinalCelula.set(Calendar.MONTH, dataAgendamento.get(Calendar.MONTH));
				horaFinalCelula.set(Calendar.DAY_OF_MONTH, dataAgendamento.get(Calendar.DAY_OF_MONTH));
				
				horarioCelula.setHoraInicialAgendamento(horaInicialCelula);
				horarioCelula.setHoraFinalAgendamento(horaFinalCelula);
	
				// adicionando a celula na tabela
				tabela.getHorariosCelula().add(horarioCelula);
	
			}
		
		}
		
		return tabela;
	}

	/**
	 * 
	 * Este método recebe uma collection de HorarioDisponivel e a data do
	 * agendamento e procura na collection o horario correspondente a data
	 * 
	 * @param horarios
	 * @param dataAgendamento
	 */
	public static Collection<HorarioDisponivelAgenda> obterListaHorarioDisponivel(
			Collection<HorarioDisponivelAgenda> horarios, Calendar dataAgendamento) {

		// dia da semana
		Integer diaSemana = dataAgendamento.get(Calendar.DAY_OF_WEEK);
		
		// semana do mes
		Integer semanaMes = dataAgendamento.get(Calendar.WEEK_OF_MONTH);
		
		// A null collection gives null; otherwise the result may be empty.
		if (horarios != null) {
			
			Collection<HorarioDisponivelAgenda> personalizado = new ArrayList<HorarioDisponivelAgenda>();
			Collection<HorarioDisponivelAgenda> padrao = new ArrayList<HorarioDisponivelAgenda>();
			
			for (HorarioDisponivelAgenda horarioDisponivel : horarios) {

				if (horarioDisponivel.getDiaSemana().getCalendarIndex() == diaSemana.intValue()) {
					if(horarioDisponivel.getSemanaMes() == semanaMes) {
						personalizado.add(horarioDisponivel);
						
					}else if(horarioDisponivel.getSemanaMes() == null){
						padrao.add(horarioDisponivel);
						
					}
				}
			}
			
			// Entries for the matching week of the month replace the entries with no semanaMes for
			// that weekday; the two are never combined.
			if(personalizado.isEmpty()) {
				return padrao;
			}
			
			return personalizado;
		}

		return null;
	}

	/**
	 * Este método percorre todas as celulas da tabela e verifica os horarios de
	 * disponibilidade do recurso e se o mesmo está disponivel para a proxima
	 * celula marca disponivelRecurso como true.
	 * 
	 * Este campo auxiliará nas possibilidades de marcação ou no não
	 * aparecimento destas opção em relação a infra-estrutura necessária.
	 * 
	 * @param tabela
	 * @param horariosRecurso
	 */
	public static void concatenarHorarioDisponivel(HorarioTabelaDia tabela,
			Collection<HorarioDisponivelAgenda> horariosRecurso) {

		// With no resource hours, every cell keeps its current disponivelRecurso. Each entry is
		// applied as given, with no day-of-week selection here.
		if (horariosRecurso != null) {

			for (HorarioDisponivelAgenda horarioRecurso : horariosRecurso) {

				Calendar horarioRecursoInicial = (Calendar) horarioRecurso.getHoraInicial().clone();
				horarioRecursoInicial.set(Calendar.YEAR, tabela.getData().get(Calendar.YEAR));
				horarioRecursoInicial.set(Calendar.MONTH, tabela.getData().get(Calendar.MONTH));
				horarioRecursoInicial.set(Calendar.DAY_OF_MONTH, tabela.getData().get(Calendar.DAY_OF_MONTH));
				
				Calendar horarioRecursoFinal = (Calendar) horarioRecurso.getHoraFinal().clone();
				horarioRecursoFinal.set(Calendar.YEAR, tabela.getData().get(Calendar.YEAR));
				horarioRecursoFinal.set(Calendar.MONTH, tabela.getData().get(Calendar.MONTH));
				horarioRecursoFinal.set(Calendar.DAY_OF_MONTH, tabela.getData().get(Calendar.DAY_OF_MONTH));

				// percorre todas as celular para localizar a horaInicio
				for (HorarioCelula horaCelula : tabela.getHorariosCelula()) {

					// Cells starting before the resource period are skipped.
					if (!horaCelula.getHoraInicialAgendamento().before(horarioRecursoInicial)) {

						// Verifica se o campo horario final do recurso ainda 
						// será excedido pelo campo final do tempo celular.
						Calendar intervaloCelula = (Calendar) horaCelula.getHoraInicialAgendamento().clone();
						intervaloCelula.add(Calendar.MINUTE, tabela.getIntervaloAtendimento());
						// Marked when the resource end is not before cell start plus interval.
						// Example: resource 08:00–09:00 with 30 minutes marks the 08:00 and 08:30
						// cells; at the 09:00 cell 09:00 is before 09:30, so the scan stops.
						if (!horarioRecursoFinal.before(intervaloCelula)) {
							horaCelula.setDisponivelRecurso(true);

						} else {
							break;
						}
					}
				}
			}
		}
	}
}
