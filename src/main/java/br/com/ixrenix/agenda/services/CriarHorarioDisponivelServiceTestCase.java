/*
 * Runs the slot-creation service once against the schedule centre with id 1, adding two time
 * ranges on days 0 and 6. It then prints the centre's resulting slots, the messages and both
 * entities' properties. It needs a centre and a resource with id 1 in the test data, and it fails
 * only if execution throws.
 */
package br.com.ixrenix.agenda.services;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.HorarioDisponivelAgenda;
import br.com.ixrenix.agenda.entities.RecursoAgenda;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceException;
import br.com.ixrenix.framework.core.test.ServiceBasicTest;
import br.com.ixrenix.framework.core.test.UtilsTest;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.IEntityList;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import java.util.ArrayList;

import junit.framework.Assert;

import org.junit.Test;

public class CriarHorarioDisponivelServiceTestCase extends ServiceBasicTest {


	@Test
	public void testExecute() throws BusinessException {
		try {
			IEntity centroAgenda = UtilsCrud.retrieve(serviceManager,
					CentroAgenda.class, 1L,null);
			// The resource is fetched only for printing; it is not passed to the service, so the
			// centre's list is the one changed.
			IEntity recursoAgenda = UtilsCrud.retrieve(serviceManager,
					RecursoAgenda.class, 1L,null);
			// Starts from an empty list typed for HorarioDisponivelAgenda to hold the template
			// slots.
			IEntityList horarios = serviceManager.getEntityManager()
					.getEntityList(new ArrayList<>(), HorarioDisponivelAgenda.class);

			// Each template is filled on the entity from getRunEntity and committed with runAdd
			// before the next one is fetched, which gives 08:00-12:00 and 14:00-18:00.
			IEntity horario1 = horarios.getRunEntity();
			
			horario1.getProperty("horaInicial").getValue().setAsString("08:00");
			horario1.getProperty("horaFinal").getValue().setAsString("12:00");
			horarios.runAdd();
			horario1 = horarios.getRunEntity();
			horario1.getProperty("horaInicial").getValue().setAsString("14:00");
			horario1.getProperty("horaFinal").getValue().setAsString("18:00");
			horarios.runAdd();


			int opcaoSelecionada = CriarHorarioDisponivelService.OPCAO_ADICIONAR;
			// Two days times two templates gives up to four new slots, or fewer if the centre
			// already holds equal ones.
			Integer[] dias = {0, 6};
			
			ServiceData sd = new ServiceData(CriarHorarioDisponivelService.SERVICE_NAME,
					null);
			sd.getArgumentList().setProperty(CriarHorarioDisponivelService.IN_OPCAO_SELECIONADA,
					opcaoSelecionada);
			sd.getArgumentList().setProperty(CriarHorarioDisponivelService.IN_CENTRO_AGENDA_OPT,
					centroAgenda);
			sd.getArgumentList().setProperty(CriarHorarioDisponivelService.IN_HORARIOS_OPT,
					horarios);
			sd.getArgumentList().setProperty(CriarHorarioDisponivelService.IN_DIAS_OPT, dias);
			System.out.println("::Iniciando CriarHorarioDisponivelServiceTestCase");
			// Dispatched through the service manager under SERVICE_NAME, the same name the
			// ServiceData was built with.
			serviceManager.execute(sd);
			for (IEntity horario : centroAgenda.getProperty("horariosDisponiveis").getValue().getAsEntityList()) {
				System.out.println(horario.getProperty("horaInicial").getValue().getAsString()+"-"+horario.getProperty("horaFinal").getValue().getAsString()+
						"-"+horario.getProperty("diaSemana").getValue().getAsString());
			}
			UtilsTest.showMessageList(sd.getMessageList());
			UtilsTest.showEntityProperties(centroAgenda);
			UtilsTest.showEntityProperties(recursoAgenda);

		} catch (ServiceException se) {
			UtilsTest.showMessageList(se.getErrorList());
			// Any exception fails the test; the output above is printed, not asserted.
			Assert.assertTrue(false);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.assertTrue(false);
		}
	}
}
