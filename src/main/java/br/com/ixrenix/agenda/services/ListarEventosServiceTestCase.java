/*
 * Runs ListarEventosService through the service manager against stored records and prints what it
 * returns. It loads records with id 1, then builds a request with the centro agenda id, a start
 * and end parsed from the same date string, and ordering by date. It executes the request and
 * reads the event list from the first output. The test makes no assertion on the content, so it
 * fails only when an exception escapes.
 */
package br.com.ixrenix.agenda.services;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.HorarioDisponivelAgenda;
import br.com.ixrenix.agenda.entities.RecursoAgenda;
import br.com.ixrenix.basic.entities.pessoa.Pessoa;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceException;
import br.com.ixrenix.framework.core.test.ServiceBasicTest;
import br.com.ixrenix.framework.core.test.UtilsTest;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import java.util.Calendar;
import java.util.List;

import javax.faces.model.SelectItem;

import junit.framework.Assert;

import org.junit.Test;

public class ListarEventosServiceTestCase extends ServiceBasicTest {

    @Test
    public void testExecute() throws BusinessException {

        try {

            IEntity horario = UtilsCrud.retrieve(serviceManager, HorarioDisponivelAgenda.class,
                    1L, null);
            
            // This prints the options of the diaSemana property of the loaded horario; it is
            // console output only and is not checked.
            for (SelectItem item : horario.getProperty("diaSemana").getValuesList()) {
                System.out.println(item.getValue()+ " - "+ item.getValue());
            }
            
            IEntity centroAgenda = UtilsCrud.retrieve(serviceManager, CentroAgenda.class,
                    1L, null);

            UtilsCrud.retrieve(serviceManager, RecursoAgenda.class,
                    1L, null);

            UtilsCrud.retrieve(serviceManager, Pessoa.class,
                    1L, null);
            
            // Both calendars are parsed from the same string, so the period has zero length: the
            // between clauses match only events that start or end at that instant, and the
            // containment clause matches events that span it.
            Calendar dataHoraInicial = CalendarUtils.getCalendar("01/08/2007"); 
            Calendar dataHoraFinal = CalendarUtils.getCalendar("01/08/2007");
            Integer ordem = ListarEventosService.ORDEM_DATA_HORA;

            ServiceData sdListarAtendimentos = new ServiceData(
                    ListarEventosService.SERVICE_NAME, null);
            sdListarAtendimentos.getArgumentList().setProperty(ListarEventosService.IN_CENTRO_AGENDA_ID,
                    centroAgenda.getId());

            sdListarAtendimentos.getArgumentList().setProperty(ListarEventosService.IN_DATA_HORA_FINAL_OPT,
                    dataHoraFinal);
            sdListarAtendimentos.getArgumentList().setProperty(ListarEventosService.IN_DATA_HORA_INICIAL_OPT,
                    dataHoraInicial);
            sdListarAtendimentos.getArgumentList().setProperty(ListarEventosService.IN_ORDEM_OPT,
                    ordem);

            System.out.println("::Iniciando ListarEventosServiceTestCase");
            serviceManager.execute(sdListarAtendimentos);

            // The cast works because the service adds the whole EventoBean list as its first
            // output entry.
            List<EventoBean> agendamentos =
                    (List<EventoBean>) sdListarAtendimentos.getFirstOutput();
            
            System.out.println("::Mostrando o resultado da lista com " + agendamentos.size() +
                    " elementos.");
            
            for (EventoBean bean : agendamentos) {
                System.out.println("==>" + bean.getPessoaId() + " / " + bean.getPessoaNome());
            }
        } catch (ServiceException se) {
            UtilsTest.showMessageList(se.getErrorList());
            Assert.assertTrue(false);
        } catch (Exception e) {
            e.printStackTrace();
            Assert.assertTrue(false);
        }
    }
}
