/*
 * Builds the time table for one day of an agenda centre. It reads the centre id, a day and an
 * optional resource id, then runs ListarEventosService for that day's span. It loads the centre's
 * available hours and slot interval and, when a resource is given, that resource's hours narrowed
 * to the date. AgendaRecursosUtils.organizarListaAtendimento combines all of it into a
 * HorarioTabelaDia, which becomes the first output. Every failure leaves execute as a
 * ServiceException. A static main builds a table from hand-made schedules without any service
 * manager.
 */
package br.com.ixrenix.agenda.services;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.HorarioDisponivelAgenda;
import br.com.ixrenix.agenda.entities.RecursoAgenda;
import br.com.ixrenix.agenda.util.AgendaRecursosUtils;
import br.com.ixrenix.basic.entities.commons.DiaSemana;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.core.service.ServiceBasic;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceException;
import br.com.ixrenix.framework.core.test.UtilsTest;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * Service run through the framework's service manager; it keeps no state of its own between calls,
 * so all input comes from the ServiceData argument list.
 */
public class ListarEventosDiaService extends ServiceBasic {

	/**
	 * Returned by getServiceName; written as a literal, so renaming the class does not change it.
	 */
	public static final String SERVICE_NAME = "ListarEventosDiaService";

	/**
	 * Argument key for the centre id, cast to Long and unboxed into a long, so it must be present
	 * and non-null.
	 */
	public static final String IN_CENTRO_AGENDA_ID = "centroAgenda";

	/**
	 * Argument key for the Calendar of the requested day; its time of day is kept as the start of
	 * the search window.
	 */
	public static final String IN_DATA_AGENDAMENTO = "dataAgendamento";

	/**
	 * Optional argument key for a resource id; if it is absent, null or -1, no resource hours are
	 * loaded.
	 */
	public static final String IN_RECURSO_AGENDA_ID_OPT = "recursoAgenda";

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * The unchecked casts cover the event list read from the nested call's output and the entity
	 * lists read from the centre and the resource.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void execute(ServiceData serviceData) throws ServiceException {

		log.debug("::Iniciando execução do servico " + ListarEventosDiaService.class.getSimpleName());

		// Both catches below rethrow, so a caller sees either a table in the first output or a
		// ServiceException, never a partial result.
		try {

			//Obter parametros de entrada
			long inCentroAgendaId = (Long)serviceData.getArgumentList().getProperty(IN_CENTRO_AGENDA_ID);

			// Must be non-null: the clone below would then throw a NullPointerException, and the
			// generic catch would report it as an internal error.
			Calendar inDataAgendamento = (Calendar)serviceData.getArgumentList().getProperty(IN_DATA_AGENDAMENTO);

			// Obter data para listar os eventos
			Calendar dataAgendamentoFinal = (Calendar) inDataAgendamento.clone();
			// The window ends on the same calendar day at 23:59, keeping the input's seconds and
			// milliseconds; for example 09:15:20 gives 23:59:20. The window passed on starts at
			// the input's own time, not at midnight.
			dataAgendamentoFinal.set(Calendar.HOUR_OF_DAY, 23);
			dataAgendamentoFinal.set(Calendar.MINUTE, 59);
			
			// Obter recurso do centro da agenda informado por parametro
			Long inRecursoAgendaId = null;
			// Read only when the key exists, so a missing resource leaves the id null instead of
			// failing on the cast.
			if(serviceData.getArgumentList().containsProperty(IN_RECURSO_AGENDA_ID_OPT)){
				inRecursoAgendaId = (Long)serviceData.getArgumentList().getProperty(IN_RECURSO_AGENDA_ID_OPT);
			}
			
			//Obter todos os atendimentos do dia
			ServiceData sd = new ServiceData("ListarEventosService",serviceData);
			// These keys are literal strings for ListarEventosService; the resource id goes under
			// "recursoAgendaId", and a null id is passed through as it is.
			sd.getArgumentList().setProperty("centroAgenda",inCentroAgendaId);					
			sd.getArgumentList().setProperty("dataHoraInicial", inDataAgendamento);
			sd.getArgumentList().setProperty("dataHoraFinal", dataAgendamentoFinal);
			sd.getArgumentList().setProperty("recursoAgendaId", inRecursoAgendaId);
			// The nested call shares serviceData as its parent. Its first output is cast to a list
			// of EventoBean, and a null output would fail at size() on the next log line.
			this.getServiceManager().execute(sd);
			log.debug("Buscando atendimento");
			List<EventoBean> listaAtendimentos = (List<EventoBean>)sd.getFirstOutput();
			log.debug("Foram encontrados "+listaAtendimentos.size()+" atendimentos na pesquisa");

			//buscar o centro de atendimento
			IEntity centro = UtilsCrud.retrieve(getServiceManager(), CentroAgenda.class, inCentroAgendaId, serviceData);
			// The centre's hours are passed whole; only the resource's hours are narrowed to the
			// requested date.
			Collection<HorarioDisponivelAgenda> horariosCentro = (Collection<HorarioDisponivelAgenda>)centro.getProperty("horariosDisponiveis").getValue().getAsEntityList().getObjectList();
			// The slot length is handed to organizarListaAtendimento, which cuts the day into
			// cells.
			int intervaloAtendimento = centro.getProperty("intervaloAgendamento").getValue().getAsInteger();

			//verificar se tem o recurso
			Collection<HorarioDisponivelAgenda> horariosRecurso = null;
			// The null check comes first because comparing a null Long with -1 would unbox it and
			// throw.
			if(inRecursoAgendaId != null && inRecursoAgendaId != -1){
				log.debug("Obtendo horários do recurso solicitado: "+inRecursoAgendaId);
				IEntity recurso = UtilsCrud.retrieve(getServiceManager(), RecursoAgenda.class, inRecursoAgendaId, serviceData);
				horariosRecurso = (Collection<HorarioDisponivelAgenda>)recurso.getProperty("horariosDisponiveis").getValue().getAsEntityList().getObjectList();
				// The resource hours are replaced by the subset for inDataAgendamento. With no
				// resource they stay null, and null is what organizarListaAtendimento receives.
				horariosRecurso = AgendaRecursosUtils.obterListaHorarioDisponivel(horariosRecurso, inDataAgendamento);
			}

			//Organiza a lista de atendimentos
			HorarioTabelaDia tabelaHorario = AgendaRecursosUtils.organizarListaAtendimento(listaAtendimentos, intervaloAtendimento, inDataAgendamento, horariosCentro, horariosRecurso);

			//retorna a tabela de atendimentos no primeiro output
			serviceData.getOutputData().add(tabelaHorario);

			log.debug("::Fim da execução do serviço");

		}
		catch(BusinessException e){
			// A business error keeps its own message list when rethrown.
			log.fatal(e.getErrorList());
			throw new ServiceException(e.getErrorList());					
		}
		catch(Exception e){
			// Anything else, including a NullPointerException from a missing argument or a
			// ClassCastException, becomes a single internal-error message.
			log.fatal(e.getMessage());
			throw new ServiceException(MessageList.createSingleInternalError(e));					
		}

	}

	/**
	 * Standalone run that makes a table for the current date from hand-built DiaSemana.QUINTA
	 * schedules, with no events and no service manager. criarTabelaHorarioCentro then
	 * concatenarHorarioDisponivel build it, and it is printed cell by cell.
	 */
	public static void main(String[] args) {
		Calendar data = CalendarUtils.getCalendar();
		// The slot length is 30 minutes.
		int intervaloAtendimento = 30;
		DiaSemana diaSemana = DiaSemana.QUINTA;
		Collection<HorarioDisponivelAgenda> horariosCentro = new ArrayList<HorarioDisponivelAgenda>();
		HorarioDisponivelAgenda horarioCentro = new HorarioDisponivelAgenda();
		horarioCentro.setDiaSemana(diaSemana);
		horarioCentro.setSemanaMes(null);
		// The centre window 09:00–11:20 is 140 minutes, which is four whole 30-minute slots plus
		// 20 minutes. How that tail is treated is up to criarTabelaHorarioCentro.
		horarioCentro.setHoraInicial(CalendarUtils.getCalendarTime(9, 0));
		horarioCentro.setHoraFinal(CalendarUtils.getCalendarTime(11, 20));
		horariosCentro.add(horarioCentro);
		horarioCentro = new HorarioDisponivelAgenda();
		horarioCentro.setDiaSemana(diaSemana);
		horarioCentro.setSemanaMes(null);
		horarioCentro.setHoraInicial(CalendarUtils.getCalendarTime(13, 30));
		horarioCentro.setHoraFinal(CalendarUtils.getCalendarTime(17, 30));
		horariosCentro.add(horarioCentro);
		Collection<HorarioDisponivelAgenda> horariosRecurso = new ArrayList<HorarioDisponivelAgenda>();
		HorarioDisponivelAgenda horarioRecurso = new HorarioDisponivelAgenda();
		horarioRecurso.setDiaSemana(diaSemana);
		horarioRecurso.setSemanaMes(null);
		// The resource windows 08:00–12:00 and 14:00–18:00 overlap the centre windows only in
		// part, so the output can show cells with just one of the two flags.
		horarioRecurso.setHoraInicial(CalendarUtils.getCalendarTime(8, 0));
		horarioRecurso.setHoraFinal(CalendarUtils.getCalendarTime(12, 0));
		horariosRecurso.add(horarioRecurso);
		horarioRecurso = new HorarioDisponivelAgenda();
		horarioRecurso.setDiaSemana(diaSemana);
		horarioRecurso.setSemanaMes(null);
		horarioRecurso.setHoraInicial(CalendarUtils.getCalendarTime(14, 0));
		horarioRecurso.setHoraFinal(CalendarUtils.getCalendarTime(18, 0));
		horariosRecurso.add(horarioRecurso);
		HorarioTabelaDia listaAtendimentos;
		try {
			listaAtendimentos = AgendaRecursosUtils.criarTabelaHorarioCentro(data, intervaloAtendimento, horariosCentro);			
			AgendaRecursosUtils.concatenarHorarioDisponivel(listaAtendimentos, horariosRecurso);
			System.out.println("::Mostrando o resultado da lista "+CalendarUtils.formatDate(listaAtendimentos.getData()));

			//mostrar os horários
			System.out.println("Size horariosCelula: "+listaAtendimentos.getHorariosCelula().size());
			// Each line shows the cell's start time, then "CT" or "__" for centre availability and
			// "RC" or "__" for resource availability.
			for (HorarioCelula horaAtendimento : listaAtendimentos.getHorariosCelula()) {
				System.out.println("Horário: "+CalendarUtils.formatTime(horaAtendimento.getHoraInicialAgendamento())
						+" -> "+((horaAtendimento.isDisponivelCentro()) ? "CT" : "__")
						+((horaAtendimento.isDisponivelRecurso()) ? "RC" : "__"));
				for (EventoBean atendimento : horaAtendimento.getEventos()) {
					System.out.println("Atendimento(s): "+atendimento.toString());
				}
			}
		} catch (BusinessException e) {
			// The error list is printed instead of being thrown, so main always returns normally.
			UtilsTest.showMessageList(e.getErrorList());
		}			

	}
}
