/*
 * Drives CriarHorarioDisponivelProcess under the admin session. It adds one 00:00 to 06:00 slot
 * and picks the second listed option. It then runs runCriar for Saturday and Sunday, first on the
 * center and then on its first resource, and repeats both runs for Friday. It only prints the slot
 * list and asserts nothing.
 */
package br.com.ixrenix.agenda.processes;

import br.com.ixrenix.basic.entities.commons.DiaSemana;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.test.ProcessBasicTest;
import br.com.ixrenix.framework.crud.entity.IEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CriarHorarioDisponivelProcessTestCase extends ProcessBasicTest {

	CriarHorarioDisponivelProcess process;

	@Override
	@Before
	public void setUp() throws Exception {
		super.setUp();
		process = (CriarHorarioDisponivelProcess) processManager.createProcessByName("CriarHorarioDisponivelProcess", this.getAdminSession());
	}

	@Override
	@After
	public void tearDown() throws Exception {
		super.tearDown();
		process = null;
	}

	@Test
	public void testAddHorario() throws BusinessException {
		IEntity horario1 = process.getHorarios().getRunEntity();
		horario1.getProperty("horaInicial").getValue().setAsString("00:00");
		horario1.getProperty("horaFinal").getValue().setAsString("06:00");
		process.runAdicionar();
		// Index 1 is the second option in the service's list.
		process.setOpcaoSelecionada((Integer) process.getListaOpcoes().get(1).getValue());
		Integer[] dias = { DiaSemana.SABADO.ordinal(), DiaSemana.DOMINGO.ordinal() };
		process.setDias(dias);
		process.runCriar();
		// Index 1 is the first real resource, because index 0 is the (Selecione) entry.
		process.getRecursoAgenda().setId((Long) process.getListRecursoAgenda().get(1).getValue());
		process.runCriar();
		Integer[] dias2 = { DiaSemana.SEXTA.ordinal() };
		process.setDias(dias2);
		// -1 points runCriar back at the whole center.
		process.getRecursoAgenda().setId(-1l);
		process.runCriar();
		process.getRecursoAgenda().setId((Long) process.getListRecursoAgenda().get(1).getValue());
		process.runCriar();
		System.out.println(process.getHorarios().toString());
	}

}
