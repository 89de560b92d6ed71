package tv.lanbefen.phone.dao.bean;

import tv.lanbefen.db.annotation.Id;
import tv.lanbefen.db.annotation.Table;

/**
 * Row of the PedoTime table, keyed by the id column. Pedometer only clears this table.
 */
@Table(name = "PedoTime")
public class PedoTime {
	@Id(column = "id")
	public long id;
}
