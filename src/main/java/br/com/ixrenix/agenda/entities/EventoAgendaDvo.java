/*
 * Applies EventoAgenda rules inside the DvoBasic lifecycle hooks. Before an update or delete, only
 * the owner or a member of the centre's security group may proceed. After an update, a missing end
 * time or duration is filled in and the schedule is then validated. Validation first asks
 * ListarEventosService for overlapping events, then checks the event's time of day against the
 * centre's slots and, when set, the resource's slots, raising a DvoException on any failure.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.agenda.services.EventoBean;
import br.com.ixrenix.agenda.util.AgendaRecursosUtils;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.EntityException;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.PropertyValueException;
import br.com.ixrenix.framework.crud.entity.dvo.DvoBasic;
import br.com.ixrenix.framework.crud.entity.dvo.DvoException;
import br.com.ixrenix.framework.security.entities.ApplicationUser;
import br.com.ixrenix.framework.security.entities.UserSession;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class EventoAgendaDvo extends DvoBasic {

	public Class getEntityType() {
		return EventoAgenda.class;
	}

	public void afterCreate(IEntity entity, ServiceData serviceData) throws DvoException, BusinessException {

	}

	/**
	 * Runs after an update and completes the event before validating it, so the conflict search
	 * and the slot checks both work with an end time.
	 */
	public void afterUpdate(IEntity entity, ServiceData serviceData) throws DvoException, BusinessException {
		// Gathers validation errors so that they are thrown together as one exception at the end.
		DvoException dvoExceptions = new DvoException(new MessageList());
		EventoAgenda eventoAgenda = (EventoAgenda) entity.getObject();
		// With neither value given, the duration becomes the centre's interval, or one minute when
		// that is zero. For a start of 09:00 and an interval of 30, the duration is 30 and the end
		// is 09:29, because the end minute is counted inclusively.
		if (eventoAgenda.getDuracao() == null && eventoAgenda.getDataHoraFinal() == null) {
			if (eventoAgenda.getCentroAgenda().getIntervaloAgendamento() != 0) {
				eventoAgenda.setDuracao(eventoAgenda.getCentroAgenda().getIntervaloAgendamento());
			} else {
				eventoAgenda.setDuracao(1);
			}
			eventoAgenda.setDataHoraFinal((Calendar) eventoAgenda.getDataHoraInicial().clone());
			eventoAgenda.getDataHoraFinal().add(Calendar.MINUTE, eventoAgenda.getDuracao() - 1);
		} else if (eventoAgenda.getDataHoraFinal() == null) {
			eventoAgenda.setDataHoraFinal((Calendar) eventoAgenda.getDataHoraInicial().clone());
			eventoAgenda.getDataHoraFinal().add(Calendar.MINUTE, eventoAgenda.getDuracao() - 1);
		} else if (eventoAgenda.getDuracao() == null) {
			eventoAgenda.setDuracao((int) CalendarUtils.diffTime(eventoAgenda.getDataHoraInicial(), eventoAgenda.getDataHoraFinal()) + 1);
		} else {
			eventoAgenda.setDuracao((int) CalendarUtils.diffTime(eventoAgenda.getDataHoraInicial(), eventoAgenda.getDataHoraFinal()) + 1);
		}
		// Only a DvoException is gathered here; a BusinessException from validation propagates
		// directly.
		try {
			validarHoraAgendamento(entity, serviceData);
		} catch (DvoException e) {
			dvoExceptions.getErrorList().addAll(e.getErrorList());
		}
		if (!dvoExceptions.getErrorList().isEmpty()) {
			throw dvoExceptions;
		}
	}

	public void afterDelete(IEntity entity, ServiceData serviceDataOwner) throws DvoException, BusinessException {
	}

	public void beforeCreate(IEntity entity, UserSession userSession, ServiceData serviceDataOwner) throws DvoException, BusinessException {

	}

	public void beforeDelete(IEntity entity, UserSession userSession, ServiceData serviceDataOwner) throws DvoException, BusinessException {
		validarDonoOuAdmin(entity, userSession);
	}

	public void beforeUpdate(IEntity entity, UserSession userSession, ServiceData serviceDataOwner) throws DvoException, BusinessException {
		validarDonoOuAdmin(entity, userSession);
	}

	/**
	 * Does nothing when the event has no start. Otherwise the conflict check runs before the slot
	 * check, so an overlapping event is reported even when its time also falls outside the slots.
	 */
	public void validarHoraAgendamento(IEntity entity, ServiceData serviceData) throws DvoException, BusinessException {
		EventoAgenda eventoAgenda = (EventoAgenda) entity.getObject();
		try {
			if (eventoAgenda.getDataHoraInicial() != null) {

				Collection<HorarioDisponivelAgenda> horariosCentro = eventoAgenda.getCentroAgenda().getHorariosDisponiveis();
				Collection<HorarioDisponivelAgenda> horariosRecurso = null;
				if (eventoAgenda.getRecursoAgenda() != null) {
					horariosRecurso = eventoAgenda.getRecursoAgenda().getHorariosDisponiveis();
				}
				// Both slot lists go, with the event's start, through
				// AgendaRecursosUtils.obterListaHorarioDisponivel, and the results are the windows
				// checked below; the resource list starts as null when there is no resource.
				horariosCentro = AgendaRecursosUtils.obterListaHorarioDisponivel(horariosCentro, eventoAgenda.getDataHoraInicial());
				horariosRecurso = AgendaRecursosUtils.obterListaHorarioDisponivel(horariosRecurso, eventoAgenda.getDataHoraInicial());
				ServiceData sd = new ServiceData("ListarEventosService", serviceData);
				sd.getArgumentList().setProperty("centroAgenda", eventoAgenda.getCentroAgenda().getId());
				sd.getArgumentList().setProperty("dataHoraInicial", eventoAgenda.getDataHoraInicial());
				sd.getArgumentList().setProperty("dataHoraFinal", eventoAgenda.getDataHoraFinal());
				if (eventoAgenda.getRecursoAgenda() != null) {
					sd.getArgumentList().setProperty("recursoAgendaId", eventoAgenda.getRecursoAgenda().getId());
				} else {
					// Passed as -1 when the event has no resource.
					sd.getArgumentList().setProperty("recursoAgendaId", -1L);
				}
				// Leaves out this event's own stored row, so an updated event does not conflict
				// with its earlier version.
				sd.getArgumentList().setProperty("excluirEventoId", entity.getId());

				getDvoManager().getEntityManager().getServiceManager().execute(sd);
				// Any event returned by the service counts as a conflict.
				List<EventoBean> beans = (List<EventoBean>) sd.getFirstOutput();

				if (!beans.isEmpty()) {
					// Each conflicting event becomes an HTML list item in the CONFLITO_AGENDAMENTO
					// message, its title with the markup characters escaped.
					String conflitos = "";
					for (EventoBean bean : beans) {
						conflitos += "<li>" + String.valueOf(bean.getTitulo()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + " (" + bean.getDataHoraInicialAsString() + " - " + bean.getDataHoraFinalAsString()
								+ ")</li><br>";
					}
					throw new DvoException(MessageList.create(getClass(), "CONFLITO_AGENDAMENTO", new Object[] {
							CalendarUtils.formatDateTime(eventoAgenda.getDataHoraInicial()), CalendarUtils.formatDateTime(eventoAgenda.getDataHoraFinal()),
							conflitos }));
				}
				// The check either passes or throws, so reaching the debug line means the time was
				// accepted.
				if (validarHorarioDisponivel(eventoAgenda, horariosCentro, horariosRecurso, serviceData)) {
					log.debug("Hora de agendamento OK !");
				}
			}

		} catch (PropertyValueException e) {
			throw new BusinessException(e.getErrorList());
		} catch (EntityException e) {
			throw new BusinessException(e.getErrorList());
		}

	}

	/**
	 * Compares times of day only, as minutes since midnight, and an event fits a slot when both
	 * its start and its end fall inside it, bounds included. With a slot of 08:00 to 12:00 (480 to
	 * 720), an event from 11:30 to 11:59 (690 to 719) fits, but one from 11:45 to 12:14 (705 to
	 * 734) does not. An empty centre list fails, and an empty resource list fails too; the
	 * resource check is skipped only when its list is null. The method returns true or throws,
	 * never false.
	 */
	private boolean validarHorarioDisponivel(EventoAgenda evento, Collection<HorarioDisponivelAgenda> horariosCentro,
			Collection<HorarioDisponivelAgenda> horariosRecurso, ServiceData serviceData) throws PropertyValueException, EntityException, DvoException {
		int minutoInicialCentro;
		int minutoFinalCentro;
		int minutoInicialRecurso;
		int minutoFinalRecurso;
		int minutoInicialEvento = (evento.getDataHoraInicial().get(Calendar.HOUR_OF_DAY) * 60) + evento.getDataHoraInicial().get(Calendar.MINUTE);
		int minutoFinalEvento = ((evento.getDataHoraFinal().get(Calendar.HOUR_OF_DAY) * 60) + evento.getDataHoraFinal().get(Calendar.MINUTE));
		boolean encontrouHorarioDisponivel = false;
		for (HorarioDisponivelAgenda horarioCentro : horariosCentro) {
			minutoInicialCentro = (horarioCentro.getHoraInicial().get(Calendar.HOUR_OF_DAY) * 60) + horarioCentro.getHoraInicial().get(Calendar.MINUTE);
			minutoFinalCentro = (horarioCentro.getHoraFinal().get(Calendar.HOUR_OF_DAY) * 60) + horarioCentro.getHoraFinal().get(Calendar.MINUTE);
			if (minutoInicialEvento >= minutoInicialCentro && minutoInicialEvento <= minutoFinalCentro && minutoFinalEvento >= minutoInicialCentro
					&& minutoFinalEvento <= minutoFinalCentro) {
				encontrouHorarioDisponivel = true;
				break;
			}
		}
		if (!encontrouHorarioDisponivel) {
			throw new DvoException(MessageList.create(2, getClass(), "HORARIO_INCOMPATIVEL_CENTRO", new Object[] {
					CalendarUtils.formatDateTime(evento.getDataHoraInicial()), CalendarUtils.formatDateTime(evento.getDataHoraFinal()),
					evento.getCentroAgenda().toString() }));
		}
		if (horariosRecurso != null) {
			encontrouHorarioDisponivel = false;
			for (HorarioDisponivelAgenda horarioRecurso : horariosRecurso) {
				minutoInicialRecurso = (horarioRecurso.getHoraInicial().get(Calendar.HOUR_OF_DAY) * 60) + horarioRecurso.getHoraInicial().get(Calendar.MINUTE);
				minutoFinalRecurso = (horarioRecurso.getHoraFinal().get(Calendar.HOUR_OF_DAY) * 60) + horarioRecurso.getHoraFinal().get(Calendar.MINUTE);
				if (minutoInicialEvento >= minutoInicialRecurso && minutoInicialEvento <= minutoFinalRecurso && minutoFinalEvento >= minutoInicialRecurso
						&& minutoFinalEvento <= minutoFinalRecurso) {
					encontrouHorarioDisponivel = true;
					break;
				}
			}
			if (!encontrouHorarioDisponivel) {
				throw new DvoException(MessageList.create(2, getClass(), "HORARIO_INCOMPATIVEL_RECURSO", new Object[] {
						CalendarUtils.formatDateTime(evento.getDataHoraInicial()), CalendarUtils.formatDateTime(evento.getDataHoraFinal()),
						evento.getRecursoAgenda().toString() }));
			}
			return encontrouHorarioDisponivel;
		}
		return encontrouHorarioDisponivel;
	}

	/**
	 * Passes when the event has no owner, when the session user is the owner, or when the user's
	 * security groups contain the centre's group; a centre without a group has no such members.
	 */
	private void validarDonoOuAdmin(IEntity evento, UserSession userSession) throws DvoException, PropertyValueException, EntityException {
		ApplicationUser dono = ((EventoAgenda) evento.getObject()).getApplicationUser();
		EventoAgenda oEvento = ((EventoAgenda) evento.getObject());
		// Ownership is compared by user id, so different instances of the same user count as the
		// owner.
		if (dono != null && (dono.getId() != userSession.getUser().getId())) {
			// Reads the session user's securityGroups property as an entity collection and looks
			// for the centre's group id; a centre with a null group goes straight to the error.
			if (oEvento.getCentroAgenda().getSecurityGroup() == null || !userSession.getUser().getProperty("securityGroups").getValue().getAsEntityCollection().containsId(
					oEvento.getCentroAgenda().getSecurityGroup().getId())) {
				throw new DvoException(MessageList.create(EventoAgendaDvo.class, "DONO_ADMIN_INVALIDO", new Object[] { dono }));
			}
		}
	}

}
