/*
 * Builds a time table for an agenda centre from the events of a seven-day span. It takes the
 * centre id, a start date and optional resource and person ids, and asks ListarEventosService for
 * events from the start date up to 23:59 six days later. It then loads the centre's hours and slot
 * interval and, for a resource, that resource's hours narrowed to the start date.
 * AgendaRecursosUtils.organizarListaAtendimento receives the events of the whole span together
 * with the start date and returns the HorarioTabelaDia placed in the first output. Errors are
 * rethrown as ServiceException. A static main builds a sample table offline.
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
 * A stateless service run through the service manager, which reads every input from the given
 * ServiceData.
 */
public class ListarEventosSemanaService extends ServiceBasic {

	/**
	 * Taken from the class's simple name, so renaming the class changes the name callers must use.
	 */
	public static final String SERVICE_NAME = ListarEventosSemanaService.class.getSimpleName();
	
	/**
	 * Argument key for the centre id, unboxed into a long, so it must be present and non-null.
	 */
	public static final String IN_CENTRO_AGENDA_ID = "centroAgenda";
	
	public static final String IN_DATA_AGENDAMENTO = "dataAgendamento";
	
	/**
	 * Optional argument key for a resource id, "recursoId". A Long under it is unboxed, so a null
	 * value would throw.
	 */
	public static final String IN_RECURSO_ID_OPT = "recursoId";

	/**
	 * Optional argument key for a person id that filters the events. It is forwarded only when it
	 * differs from -1.
	 */
	public static final String IN_SOLICITANTE_ID_OPT = "atendenteId";
	
	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * The unchecked casts cover the event list from the nested call and the entity lists of hours.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void execute(ServiceData serviceData) throws ServiceException {

		log.debug("::Iniciando execução do servico " + ListarEventosSemanaService.class.getSimpleName());

		try {
			
			//Obter parametros de entrada
			long inCentroAgendaId = (Long)serviceData.getArgumentList().getProperty(IN_CENTRO_AGENDA_ID);

			// Required. The date starts the week of events, filters resource hours and builds the
			// table.
			Calendar inDataAgendamento = (Calendar)serviceData.getArgumentList().getProperty(IN_DATA_AGENDAMENTO);

			// Obter recurso do centro da agenda informado por parametro
			long inRecursoAgendaId = -1;
			// -1 stands for no resource. A caller passing -1 explicitly gets the same result as
			// passing nothing.
			if(serviceData.getArgumentList().containsProperty(IN_RECURSO_ID_OPT)){
				inRecursoAgendaId = (Long)serviceData.getArgumentList().getProperty(IN_RECURSO_ID_OPT);
			}

			//Obter solicitante informado por parametro
			long inSolicitanteId = -1;
			// -1 stands for no person filter.
			if(serviceData.getArgumentList().containsProperty(IN_SOLICITANTE_ID_OPT)){
				inSolicitanteId = (Long)serviceData.getArgumentList().getProperty(IN_SOLICITANTE_ID_OPT);
			}
			
			//Obter todos os atendimentos da semana: da data informada ao fim do sexto dia seguinte
			Calendar dataAgendamentoFinal = (Calendar) inDataAgendamento.clone();
			// The window ends six days later at 23:59, keeping the input's seconds. For example, a
			// start on the 10th at 08:00 gives the 16th at 23:59. Calendar.add rolls over months,
			// so the 28th of a 30-day month gives the 4th of the next month.
			dataAgendamentoFinal.add(Calendar.DAY_OF_MONTH, 6);
			dataAgendamentoFinal.set(Calendar.HOUR_OF_DAY, 23);
			dataAgendamentoFinal.set(Calendar.MINUTE, 59);
			// The nested call uses ListarEventosService's own key constants and shares serviceData
			// as its parent.
			ServiceData sd = new ServiceData(ListarEventosService.SERVICE_NAME,serviceData);
			sd.getArgumentList().setProperty(ListarEventosService.IN_CENTRO_AGENDA_ID,inCentroAgendaId);
			sd.getArgumentList().setProperty(ListarEventosService.IN_DATA_HORA_INICIAL_OPT, inDataAgendamento);
			sd.getArgumentList().setProperty(ListarEventosService.IN_DATA_HORA_FINAL_OPT, dataAgendamentoFinal);
			// The resource id is always set, including -1, while the person id is set only when
			// given. So ListarEventosService receives -1 as the resource value when none was
			// requested.
			sd.getArgumentList().setProperty(ListarEventosService.IN_RECURSO_ID_OPT,inRecursoAgendaId);
			if(inSolicitanteId != -1){
				sd.getArgumentList().setProperty(ListarEventosService.IN_PESSOA_ID_OPT, inSolicitanteId);
			}
			this.getServiceManager().execute(sd);
			log.debug("Buscando atendimento");
			// The first output is assumed to be a list of EventoBean. A null output would fail at
			// size() in the log line below.
			List<EventoBean> listaAtendimentos = (List<EventoBean>)sd.getFirstOutput();
			log.debug("Foram encontrados "+listaAtendimentos.size()+" atendimentos na pesquisa");

			//buscar o centro de atendimento
			IEntity centro = UtilsCrud.retrieve(getServiceManager(), CentroAgenda.class, inCentroAgendaId, serviceData);
			// The centre's hours are passed whole. The slot interval decides the cell length of
			// the table.
			Collection<HorarioDisponivelAgenda> horariosCentro = (Collection<HorarioDisponivelAgenda>)centro.getProperty("horariosDisponiveis").getValue().getAsEntityList().getObjectList();
			int intervaloAtendimento = centro.getProperty("intervaloAgendamento").getValue().getAsInteger();

			//verificar se tem o recurso
			Collection<HorarioDisponivelAgenda> horariosRecurso = null;
			// Only a real resource id triggers the extra retrieve. Otherwise horariosRecurso stays
			// null for the organizer.
			if(inRecursoAgendaId != -1){
				IEntity recurso = UtilsCrud.retrieve(getServiceManager(), RecursoAgenda.class, inRecursoAgendaId, serviceData);
				horariosRecurso = (Collection<HorarioDisponivelAgenda>)recurso.getProperty("horariosDisponiveis").getValue().getAsEntityList().getObjectList();
				// The resource hours are narrowed using only the start date.
				// organizarListaAtendimento below also gets just inDataAgendamento along with the
				// events of all seven days.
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
			// Any other exception, such as a failed cast or unboxing, becomes a single
			// internal-error message.
			log.fatal(e.getMessage());
			throw new ServiceException(MessageList.createSingleInternalError(e));					
		}

	}

	/**
	 * Standalone run without a service manager. It builds a table for the current date from
	 * hand-made DiaSemana.QUINTA centre and resource schedules, then prints each cell's flags and
	 * events.
	 */
	public static void main(String[] args) {
		Calendar data = CalendarUtils.getCalendar();
		// The slot length is 30 minutes, the value the centre's "intervaloAgendamento" would
		// normally supply.
		int intervaloAtendimento = 30;
		DiaSemana diaSemana = DiaSemana.QUINTA;
		Collection<HorarioDisponivelAgenda> horariosCentro = new ArrayList<HorarioDisponivelAgenda>();
		HorarioDisponivelAgenda horarioCentro = new HorarioDisponivelAgenda();
		horarioCentro.setDiaSemana(diaSemana);
		horarioCentro.setSemanaMes(null);
		// The centre window 09:00–11:20 holds four whole 30-minute slots plus a 20-minute tail.
		// The afternoon window 13:30–17:30 holds exactly eight.
		horarioCentro.setHoraInicial(CalendarUtils.getCalendarTime(9, 0));
		horarioCentro.setHoraFinal(CalendarUtils.getCalendarTime(11, 20));
		horariosCentro.add(horarioCentro);
		horarioCentro = new HorarioDisponivelAgenda();
		horarioCentro.setDiaSemana(diaSemana);
		horarioCentro.setSemanaMes(null);
		horarioCentro.setHoraInicial(CalendarUtils.getCalendarTime(13, 30));
		horarioCentro.setHoraFinal(CalendarUtils.getCalendarTime(17, 30));
		horariosCentro.add(horarioCentro);
		Collection<HorarioDisponivelAgenda> horariosAtendente = new ArrayList<HorarioDisponivelAgenda>();
		HorarioDisponivelAgenda horarioAtendente = new HorarioDisponivelAgenda();
		horarioAtendente.setDiaSemana(diaSemana);
		horarioAtendente.setSemanaMes(null);
		horarioAtendente.setHoraInicial(CalendarUtils.getCalendarTime(8, 45));
		horarioAtendente.setHoraFinal(CalendarUtils.getCalendarTime(12, 10));
		horariosAtendente.add(horarioAtendente);
		horarioAtendente = new HorarioDisponivelAgenda();
		horarioAtendente.setDiaSemana(diaSemana);
		horarioAtendente.setSemanaMes(null);
		horarioAtendente.setHoraInicial(CalendarUtils.getCalendarTime(15, 30));
		horarioAtendente.setHoraFinal(CalendarUtils.getCalendarTime(19, 0));
		horariosAtendente.add(horarioAtendente);
		Collection<HorarioDisponivelAgenda> horariosRecurso = new ArrayList<HorarioDisponivelAgenda>();
		HorarioDisponivelAgenda horarioRecurso = new HorarioDisponivelAgenda();
		horarioRecurso.setDiaSemana(diaSemana);
		horarioRecurso.setSemanaMes(null);
		// The resource windows 08:00–12:00 and 14:00–18:00 extend past the centre windows on both
		// sides.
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
			// The table is first built from the centre hours alone. The resource hours are then
			// merged into the same table object.
			listaAtendimentos = AgendaRecursosUtils.criarTabelaHorarioCentro(data, intervaloAtendimento, horariosCentro);			
			AgendaRecursosUtils.concatenarHorarioDisponivel(listaAtendimentos, horariosRecurso);
			System.out.println("::Mostrando o resultado da lista "+CalendarUtils.formatDate(listaAtendimentos.getData()));

			//mostrar os horários
			System.out.println("Size horariosCelula: "+listaAtendimentos.getHorariosCelula().size());
			// Each line shows the start time, "CT" or "__" for the centre and "RC" or "__" for the
			// resource. No events are printed, since none were added.
			for (HorarioCelula horaAtendimento : listaAtendimentos.getHorariosCelula()) {
				System.out.println("Horário: "+CalendarUtils.formatTime(horaAtendimento.getHoraInicialAgendamento())
						+" -> "+((horaAtendimento.isDisponivelCentro()) ? "CT" : "__")
						+((horaAtendimento.isDisponivelRecurso()) ? "RC" : "__"));
				for (EventoBean atendimento : horaAtendimento.getEventos()) {
					System.out.println("Atendimento(s): "+atendimento.toString());
				}
			}
		} catch (BusinessException e) {
			// The error list is printed instead of being thrown, so main ends normally.
			UtilsTest.showMessageList(e.getErrorList());
		}			

	}
}
