package allavio.world.clock.util;

/**
 * One stored alarm. The date and time fields are text: year, month (0-based, as in Calendar),
 * day, hour (0-23) and minutes at the zone tid. status is 0 while the alarm is on and 1 while it
 * is off; pid is the request code of its PendingIntent.
 */
public class ALLAVIO_WORLD_CLOCK_Alarmd {

    private int id, status, pid;
    private String tid, hour, minutes, year, month, day, label, ringuri;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public int getPid() { return pid; }

    public void setPid(int pid) { this.pid = pid; }

    public String getTid() { return tid; }

    public void setTid(String tid) { this.tid = tid; }

    public String getHour() { return hour; }

    public void setHour(String hour) { this.hour = hour; }

    public String getMinutes() { return minutes; }

    public void setMinutes(String minutes) { this.minutes = minutes; }

    public String getYear() { return year; }

    public void setYear(String year) { this.year = year; }

    public String getMonth() { return month; }

    public void setMonth(String month) { this.month = month; }

    public String getDay() { return day; }

    public void setDay(String day) { this.day = day; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public String getRinguri() { return ringuri; }

    public void setRinguri(String ringuri) { this.ringuri = ringuri; }
}
