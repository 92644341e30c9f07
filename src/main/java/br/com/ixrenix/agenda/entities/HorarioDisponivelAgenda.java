/*
 * Holds one available time slot of the agenda as a persisted entity: a weekday, a start and an end
 * time of day, and an optional week-of-month number. The public string constants are the property
 * names that the validator and the test pass to the generic entity API. The clone and equals
 * methods copy and compare slots by value rather than by database id.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.basic.entities.commons.DiaSemana;
import br.com.ixrenix.framework.core.util.CalendarUtils;

import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "agenda_horario_disponivel")
public class HorarioDisponivelAgenda {

    /**
     * Property name the validator reads as the slot start.
     */
    public final static String HORA_INICIAL      = "horaInicial";
    public final static String HORA_FINAL        = "horaFinal";
    public final static String SEMANA_MES        = "semanaMes";
    public final static String DIA_SEMANA        = "diaSemana";
    /**
     * Stays -1 until the identity column assigns the real key on insert.
     */
    private long               id                = -1L;
    private Calendar           horaInicial;
    private Calendar           horaFinal;
    private Integer            semanaMes;
    private DiaSemana          diaSemana;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * A TIME column keeps only the hour and minute part of the Calendar, so any date part is lost.
     */
    @Column(columnDefinition = "TIME")
    public Calendar getHoraInicial() {
        return horaInicial;
    }

    public void setHoraInicial(Calendar horaInicial) {
        this.horaInicial = horaInicial;
    }

    @Column(columnDefinition = "TIME")
    public Calendar getHoraFinal() {
        return horaFinal;
    }

    public void setHoraFinal(Calendar horaFinal) {
        this.horaFinal = horaFinal;
    }

    /**
     * Optional; when null, toString leaves out the week-of-month prefix.
     */
    @Column
    public Integer getSemanaMes() {
        return semanaMes;
    }

    public void setSemanaMes(Integer semanaMes) {
        this.semanaMes = semanaMes;
    }

    @Enumerated(EnumType.STRING)
    public DiaSemana getDiaSemana() {
        return diaSemana;
    }

    public void setDiaSemana(DiaSemana diaSemana) {
        this.diaSemana = diaSemana;
    }

    /**
     * For example, semanaMes 2 with times 8:30 and 12:30 gives "2a." followed by the weekday and "
     * 08:30-12:30".
     */
    @Override
    public String toString() {
        String result = "";

        if (semanaMes != null) {
            result += semanaMes + "a.";
        }

        result += diaSemana + " " + CalendarUtils.formatDate("HH:mm", horaInicial) + "-" + CalendarUtils.formatDate("HH:mm", horaFinal);

        return result;
    }

    /**
     * The Calendars are cloned, so later changes to the copy's times do not reach this slot; the
     * id is not copied and stays -1.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        HorarioDisponivelAgenda clone = new HorarioDisponivelAgenda();

        clone.setDiaSemana(this.diaSemana);
        clone.setHoraFinal((Calendar) this.horaFinal.clone());
        clone.setHoraInicial((Calendar) this.horaInicial.clone());
        clone.setSemanaMes(this.semanaMes);

        return clone;
    }

    /**
     * Slots compare by weekday, week number and time of day (diffTime of 0), not by id.
     */
    @Override
    public boolean equals(Object obj) {
        HorarioDisponivelAgenda clone = (HorarioDisponivelAgenda) obj;

        if ((clone.diaSemana == this.diaSemana) && (CalendarUtils.diffTime(clone.horaInicial, this.horaInicial) == 0) && (CalendarUtils.diffTime(clone.horaFinal, this.horaFinal) == 0) && (clone.semanaMes == this.semanaMes)) {
            return true;
        }
        else {
            return false;
        }
    }
}
