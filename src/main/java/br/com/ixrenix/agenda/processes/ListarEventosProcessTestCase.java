/*
 * Exercises ListarEventosProcess against the configured data. Two tests check that the centre and
 * resource option lists are not empty and print them. A third test sets a date and a centre, runs
 * the listing, and prints every time cell with its availability and events. A new process is
 * created with the admin session before each test and dropped afterwards, so no selection carries
 * over from one test to the next.
 */
package br.com.ixrenix.agenda.processes;

import br.com.ixrenix.agenda.services.EventoBean;
import br.com.ixrenix.agenda.services.HorarioCelula;
import br.com.ixrenix.agenda.services.HorarioTabelaDia;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.test.ProcessBasicTest;
import br.com.ixrenix.framework.core.test.UtilsTest;
import br.com.ixrenix.framework.core.util.CalendarUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import javax.faces.model.SelectItem;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ListarEventosProcessTestCase extends ProcessBasicTest {

  ListarEventosProcess process;

  @Override
  @Before
  public void setUp() throws Exception {
    super.setUp();
    this.process = (ListarEventosProcess) processManager.createProcessByName(
             ListarEventosProcess.PROCESS_NAME, this.getAdminSession());

  }

  @Override
  @After
  public void tearDown() throws Exception {
    super.tearDown();
    this.process = null;
  }

  @Test
  public void testGetListCentro() throws BusinessException {
    List<SelectItem> itens = this.process.getListCentroAgenda();
    Assert.assertFalse(itens.isEmpty());
    for (SelectItem item : itens) {
      System.out.println(item.getValue() + "-" + item.getLabel());
    }
  }

  @Test
  public void testGetListRecurso() throws BusinessException {
    List<SelectItem> itens = this.process.getListRecursoAgenda();
    Assert.assertFalse(itens.isEmpty());
    for (SelectItem item : itens) {
      System.out.println(item.getValue() + "-" + item.getLabel());
    }
  }

  @Test
  public void testRunListar() throws BusinessException, ParseException {
    Calendar dataAgendamento = CalendarUtils.getCalendar();
    // Calendar months are zero-based, so the month argument 07 (an octal literal with value 7)
    // selects the eighth month; the time fields keep whatever getCalendar set.
    dataAgendamento.set(2007, 07, 01);
    this.process.setDataAgendamento(dataAgendamento);
    this.process.setCentroAgendaId(1);

    System.out.println("==>Fulano");
    for (SelectItem item : this.process.getListCentroAgenda()) {
      System.out.println(item.getValue() + "=>" + item.getLabel());
    }
    for (SelectItem item : this.process.getListRecursoAgenda()) {
      System.out.println(item.getValue() + "=>" + item.getLabel());
    }

    // runListar returns false after copying the service's BusinessException errors into the
    // message list, which the else branch prints before failing.
    if (this.process.runListar()) {

      HorarioTabelaDia horario = this.process.getAgenda();
      System.out.println("::Mostrando o resultado da lista "
               + CalendarUtils.formatDate(horario.getData()));
      System.out.println("Size horariosCelula: " + horario.getHorariosCelula().size());
      // for testar os horarios
      for (HorarioCelula horaAgendamento : horario.getHorariosCelula()) {
        // Each cell prints CT when the centre is available and RC when the resource is, with __ in
        // either place otherwise, so a slot free for both shows CTRC.
        System.out.println("Horário: "+ CalendarUtils.formatTime(horaAgendamento.getHoraInicialAgendamento()) + " -> "
            + (horaAgendamento.isDisponivelCentro() ? "CT" : "__")
            + (horaAgendamento.isDisponivelRecurso() ? "RC" : "__"));
        for (EventoBean atendimento : horaAgendamento.getEventos()) {
          System.out.println("Atendimento(s): "+ atendimento.getDescricao());
          System.out.println("Id ==> "+ atendimento.getId());
          System.out.println("ContratoAgenda ==> "+ atendimento.getPessoaNome());
          System.out.println("Atendente ==> "+ atendimento.getPessoaId());
        }

      }
    }
    else {
      UtilsTest.showMessageList(this.process.getMessageList());
      Assert.assertTrue(false);
    }
  }

}
