/*
 * Groups three lists of Mark items under give, pick and ticket, each read and replaced on its own
 * through its getter and setter. Nothing here checks or combines the lists.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.ui.widget.mark.Mark;

import java.io.Serializable;
import java.util.List;

/**Mark类型的返回实例
 */
public class MarkResult implements Serializable{
	private List<Mark> giveMarks;
	private List<Mark> pickMarks;
	private List<Mark> ticketMarks;

	public List<Mark> getGiveMarks() {
		return giveMarks;
	}

	public List<Mark> getPickMarks() {
		return pickMarks;
	}

	public List<Mark> getTicketMarks() {
		return ticketMarks;
	}

	public void setGiveMarks(List<Mark> giveMarks) {
		this.giveMarks = giveMarks;
	}

	public void setPickMarks(List<Mark> pickMarks) {
		this.pickMarks = pickMarks;
	}

	public void setTicketMarks(List<Mark> ticketMarks) {
		this.ticketMarks = ticketMarks;
	}
}
