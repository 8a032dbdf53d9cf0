/*
 * Plain holder of a sync id and the Calendar of that sync. getSyncedAt returns the stored Calendar
 * itself, so changes a caller makes to it show through.
 */
package unnamed;

import java.util.Calendar;

public class SyncMarker
{
	public long getSyncId()
	{
		return syncId;
	}

	public void setSyncId(long syncId)
	{
		this.syncId = syncId;
	}

	public Calendar getSyncedAt()
	{
		return syncedAt;
	}

	public void setSyncedAt(Calendar syncedAt)
	{
		this.syncedAt = syncedAt;
	}

    private long syncId;

    private Calendar syncedAt;
}
