/*
 * JUnit test that runs ListarEventosDiaService through the shared service manager for centre 1 on
 * a fixed date, passing only the centre id and the date. It prints the returned HorarioTabelaDia
 * cell by cell, with availability flags and each event's person name. It passes whenever no
 * exception occurs, and it does not check the printed content.
 */
package br.com.ixrenix.agenda.services;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.RecursoAgenda;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceException;
import br.com.ixrenix.framework.core.test.ServiceBasicTest;
import br.com.ixrenix.framework.core.test.UtilsTest;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import java.util.Calendar;

import junit.framework.Assert;

import org.junit.Test;

public class ListarEventosDiaServiceTestCase extends ServiceBasicTest{

	@Test
	public void testExecute() throws BusinessException{

		try {

			// Retrieves with a null parent ServiceData. A record missing for the id makes the test
			// fail through one of the catches below.
			IEntity centroAgenda = UtilsCrud.retrieve(serviceManager, CentroAgenda.class, 1L, null);
			IEntity recursoAgenda = UtilsCrud.retrieve(serviceManager, RecursoAgenda.class, 2L, null);

			UtilsTest.showEntityProperties(centroAgenda);

			Calendar dataAgendamento = CalendarUtils.getCalendar("08/10/2007");

			//executar o serviço
			ServiceData sdListarAgendamentos = new ServiceData(ListarEventosDiaService.SERVICE_NAME,null);
			// No resource key is set, so the service builds the table without resource hours.
			sdListarAgendamentos.getArgumentList().setProperty(ListarEventosDiaService.IN_CENTRO_AGENDA_ID,centroAgenda.getId());					
			sdListarAgendamentos.getArgumentList().setProperty(ListarEventosDiaService.IN_DATA_AGENDAMENTO,dataAgendamento);

			System.out.println("::Iniciando ListarEventosDiaServiceTestCase");

			serviceManager.execute(sdListarAgendamentos);

			// The service places the table as its first output.
			HorarioTabelaDia tabelaDia = (HorarioTabelaDia)sdListarAgendamentos.getFirstOutput();
			System.out.println("::Mostrando o resultado da lista de "+CalendarUtils.formatDate(tabelaDia.getData()));

			//mostrar os horários
			System.out.println("Size horariosCelula: "+tabelaDia.getHorariosCelula().size());
			// Prints "CT" or "__" and "RC" or "__" for each cell, then one line per event in that
			// cell.
			for (HorarioCelula horaAgendamento : tabelaDia.getHorariosCelula()) {
				System.out.println("Horário: "+CalendarUtils.formatTime(horaAgendamento.getHoraInicialAgendamento())
						+" -> "+((horaAgendamento.isDisponivelCentro()) ? "CT" : "__")
						+((horaAgendamento.isDisponivelRecurso()) ? "RC" : "__"));
				for (EventoBean agendamento : horaAgendamento.getEventos()) {
					System.out.println("EventoAgenda(s): "+CalendarUtils.formatDateTime(horaAgendamento.getHoraInicialAgendamento())
							+" Contrato: "+agendamento.getPessoaNome());
				}
			}

		} catch (ServiceException se) {

			UtilsTest.showMessageList(se.getErrorList());

			// Any ServiceException fails the test after its messages are printed.
			Assert.assertTrue(false);

		} catch (Exception e) {

			e.printStackTrace();

			// Any other exception also fails the test, after its stack trace is printed.
			Assert.assertTrue(false);

		}

	}

}
