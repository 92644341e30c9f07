/*
 * Merges the available-hour entries of one agenda owner into another. The origin and the
 * destination can each be a centre or a resource, passed as an entity wrapper under one of four
 * optional argument keys. Each origin entry with no equal entry in the destination list is
 * appended as a clone; then each destination supplied is saved through UtilsCrud and gets a
 * SUCESSO info message. Business errors are rethrown with their own list, and any other exception
 * becomes a single internal error. A main method also builds a sample day table from fixed centre
 * and resource hours and prints it.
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
 * Este serviço recebe um centro de agenda ou um recurso e copia os horários disponíveis
 */

public class CopiarHorarioDisponivelService extends ServiceBasic {

  /**
   * Nome do serviço
   */
  public static final String SERVICE_NAME = "CopiarHorarioDisponivelService";

  /**
   * Entrada com o centro de agenda Origem opcional
   */
  public static final String IN_CENTRO_AGENDA_ORIGEM_OPT = "centroAgendaOrigem";

  /**
   * Entrada com o recurso de agenda Origem opcional
   */
  public static final String IN_RECURSO_AGENDA_ORIGEM_OPT = "recursoAgendaOrigem";

  /**
   * Entrada com o centro de agenda Destino opcional
   */
  public static final String IN_CENTRO_AGENDA_DESTINO_OPT = "centroAgendaDestino";

  /**
   * Entrada com o recurso de agenda Destino opcional
   */
  public static final String IN_RECURSO_AGENDA_DESTINO_OPT = "recursoAgendaDestino";

  /**
   * @see br.com.ixrenix.framework.core.service.IService#getServiceName()
   */
  public String getServiceName() {
    // Callers put this name in ServiceData to reach the service, as the test does through this
    // constant.
    return CopiarHorarioDisponivelService.SERVICE_NAME;
  }

  /**
   * @see br.com.ixrenix.framework.core.service.IService#execute(br.com.ixrenix.framework.core.service.ServiceData)
   */
  public void execute(ServiceData serviceData) throws ServiceException {
    if (this.log.isDebugEnabled()) {
      this.log.debug("::Iniciando execução do servico" + this.getServiceName());
    }
    // Each argument is read only when its key is present, and its value must be an IEntity whose
    // getObject() returns the matching entity type; otherwise the cast throws and the generic
    // handler reports an internal error.
    try {

      // recupera os centros e os recursos de agenda
      CentroAgenda inCentroAgendaOrigemOpt =
               serviceData.getArgumentList().containsProperty(
                        CopiarHorarioDisponivelService.IN_CENTRO_AGENDA_ORIGEM_OPT) ? (CentroAgenda) ((IEntity) serviceData.getArgumentList().getProperty(
                        CopiarHorarioDisponivelService.IN_CENTRO_AGENDA_ORIGEM_OPT)).getObject()
                        : null;
      RecursoAgenda inRecursoAgendaOrigemOpt =
               serviceData.getArgumentList().containsProperty(
                        CopiarHorarioDisponivelService.IN_RECURSO_AGENDA_ORIGEM_OPT) ? (RecursoAgenda) ((IEntity) serviceData.getArgumentList().getProperty(
                        CopiarHorarioDisponivelService.IN_RECURSO_AGENDA_ORIGEM_OPT)).getObject()
                        : null;
      CentroAgenda inCentroAgendaDestinoOpt =
               serviceData.getArgumentList().containsProperty(
                        CopiarHorarioDisponivelService.IN_CENTRO_AGENDA_DESTINO_OPT) ? (CentroAgenda) ((IEntity) serviceData.getArgumentList().getProperty(
                        CopiarHorarioDisponivelService.IN_CENTRO_AGENDA_DESTINO_OPT)).getObject()
                        : null;
      RecursoAgenda inRecursoAgendaDestinoOpt =
               serviceData.getArgumentList().containsProperty(
                        CopiarHorarioDisponivelService.IN_RECURSO_AGENDA_DESTINO_OPT) ? (RecursoAgenda) ((IEntity) serviceData.getArgumentList().getProperty(
                        CopiarHorarioDisponivelService.IN_RECURSO_AGENDA_DESTINO_OPT)).getObject()
                        : null;
      // The centre is used when both an origin centre and an origin resource are given. With
      // neither, the resource reference is null and this call throws, which ends in the
      // internal-error branch. The destination below follows the same rule.
      List<HorarioDisponivelAgenda> horariosOrigem =
               (inCentroAgendaOrigemOpt != null ? inCentroAgendaOrigemOpt.getHorariosDisponiveis()
                        : inRecursoAgendaOrigemOpt.getHorariosDisponiveis());
      List<HorarioDisponivelAgenda> horariosDestino =
               (inCentroAgendaDestinoOpt != null
                        ? inCentroAgendaDestinoOpt.getHorariosDisponiveis()
                        : inRecursoAgendaDestinoOpt.getHorariosDisponiveis());
      this.log.debug("Acrescenta os horários disponíveis de ORIGEM no DESTINO");
      // The nested scan makes one equals call per pair of origin and destination entries. For
      // example, with origin entries A and B and a destination holding only an entry equal to B,
      // only a clone of A is appended.
      for (HorarioDisponivelAgenda horario : horariosOrigem) {
        boolean achouHorarioNaLista = false;
        for (HorarioDisponivelAgenda horarioDestino : horariosDestino) {
          if (horarioDestino.equals(horario)) {
            achouHorarioNaLista = true;
            break;
          }
        }
        if (!achouHorarioNaLista) {
          // The clone, not the origin's own instance, is added to the list returned by the
          // destination's getter, and the update below saves that destination entity.
          horariosDestino.add((HorarioDisponivelAgenda) horario.clone());
        }
      }
      this.log.debug("Gravando as alterações");
      // When both destination keys are given, both entities are saved, though only the centre's
      // list received the merged entries because the centre was chosen above.
      if (inCentroAgendaDestinoOpt != null) {
        UtilsCrud.objectUpdate(this.getServiceManager(), inCentroAgendaDestinoOpt, serviceData);
        this.addInfoMessage(serviceData, "SUCESSO", new Object[] {inCentroAgendaDestinoOpt });
      }
      if (inRecursoAgendaDestinoOpt != null) {
        UtilsCrud.objectUpdate(this.getServiceManager(), inRecursoAgendaDestinoOpt, serviceData);
        this.addInfoMessage(serviceData, "SUCESSO", new Object[] {inRecursoAgendaDestinoOpt });
      }
      this.log.debug("::Fim da execução do serviço");
    }
    catch (BusinessException e) {
      // The original error list is passed on unchanged, so the caller sees the same business
      // messages.
      this.log.fatal(e.getErrorList());
      throw new ServiceException(e.getErrorList());
    }
    catch (Exception e) {
      // Any other failure, such as a missing origin or a wrong argument type, is wrapped as a
      // single internal error built from the exception.
      this.log.fatal(e.getMessage());
      throw new ServiceException(MessageList.createSingleInternalError(e));
    }
  }

  /**
   * Demonstrates how a centre's day table and a resource's hours combine. The hour ranges are
   * built in memory, only AgendaRecursosUtils is called, and the service itself is not run.
   */
  public static void main(String[] args) {
    Calendar data = CalendarUtils.getCalendar();
    // intervalo de atendimento do centro
    int intervaloAtendimento = 30;

    // quinta-feira
    DiaSemana diaSemana = DiaSemana.QUINTA;

    // cria os horarios disponiveis para a quinta-feira
    Collection<HorarioDisponivelAgenda> horariosCentro = new ArrayList<HorarioDisponivelAgenda>();
    // The centre hours for the chosen weekday are two ranges, 9:00–11:20 and 13:30–17:30. The
    // resource ranges below, 8:00–12:00 and 14:00–18:00, only partly overlap them, so the printed
    // cells can show centre and resource availability differing.
    HorarioDisponivelAgenda horarioCentro = new HorarioDisponivelAgenda();
    horarioCentro.setDiaSemana(diaSemana);
    horarioCentro.setSemanaMes(null);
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
    horarioRecurso.setHoraInicial(CalendarUtils.getCalendarTime(8, 0));
    horarioRecurso.setHoraFinal(CalendarUtils.getCalendarTime(12, 0));
    horariosRecurso.add(horarioRecurso);
    horarioRecurso = new HorarioDisponivelAgenda();
    horarioRecurso.setDiaSemana(diaSemana);
    horarioRecurso.setSemanaMes(null);
    horarioRecurso.setHoraInicial(CalendarUtils.getCalendarTime(14, 0));
    horarioRecurso.setHoraFinal(CalendarUtils.getCalendarTime(18, 0));
    horariosRecurso.add(horarioRecurso);
    try {
      // The table is first built from the date, the 30-minute interval and the centre ranges; the
      // resource ranges are then merged into that same table object, so the table must exist
      // before concatenarHorarioDisponivel runs.
      HorarioTabelaDia listaAtendimentos =
               AgendaRecursosUtils.criarTabelaHorarioCentro(data, intervaloAtendimento,
                        horariosCentro);
      AgendaRecursosUtils.concatenarHorarioDisponivel(listaAtendimentos, horariosRecurso);
      System.out.println("::Mostrando o resultado da lista "
               + CalendarUtils.formatDate(listaAtendimentos.getData()));
      System.out.println("Size horariosCelula: " + listaAtendimentos.getHorariosCelula().size());
      // for testar os horarios
      for (HorarioCelula horaAtendimento : listaAtendimentos.getHorariosCelula()) {
        // Uses the same cell format as the process test: CT for centre availability, RC for
        // resource availability, and __ otherwise.
        System.out.println("Horário: "+ CalendarUtils.formatTime(horaAtendimento.getHoraInicialAgendamento()) + " -> "
            + (horaAtendimento.isDisponivelCentro() ? "CT" : "__")
            + (horaAtendimento.isDisponivelRecurso() ? "RC" : "__"));
        for (EventoBean atendimento : horaAtendimento.getEventos()) {
          System.out.println("Atendimento(s): "+ atendimento.toString());
        }
      }
    }
    catch (BusinessException e) {
      // Business errors are only printed, so main finishes normally either way.
      UtilsTest.showMessageList(e.getErrorList());
    }

  }

}
