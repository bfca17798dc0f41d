/*
 * Ordered collection of packets, used both for sending and for reassembly. When sending, a cursor
 * walks the packets: advance moves on and resets the attempt count, incrementAttempts counts
 * retries until isExhausted reports three, and finishIfComplete rewinds once the cursor reaches
 * the end. When receiving, isComplete compares the last stored index with the first packet's
 * total, and concatContent joins the payloads in order. clear resets the cursor, the attempts and
 * the contents.
 */
package protocol.message;

import java.util.ArrayList;
import java.util.Iterator;

public class MessageList {
	private ArrayList<MessageBean> beans = new ArrayList<MessageBean>();
	private int cursor = 0;
	private int attempts = 0;
	private int maxAttempts = 3;

	public MessageBean getBean(int index) {
		return this.beans.get(index);
	}

	public void incrementAttempts() {
		this.attempts += 1;
	}

	public void addBean(MessageBean bean) {
		this.beans.add(bean);
	}

	public String describeBean(int index) {
		return this.beans.get(index).toString();
	}

	public void clear() {
		this.cursor = 0;
		this.attempts = 0;
		this.beans.clear();
	}

	public int size() {
		return this.beans.size();
	}

	public int getCursor() {
		return this.cursor;
	}

	public int getFirstTotal() {
		return Integer.parseInt(this.beans.get(0).getTotal(), 16);
	}

	public int getLastIndex() {
		return Integer.parseInt(
				this.beans.get(size() - 1).getIndex(), 16);
	}

	public String concatContent() {
		String content = "";
		for (int i = 0; i < size(); i++) {
			content = content + this.beans.get(i).getContent();
		}
		return content;
	}

	public int getAttempts() {
		return this.attempts;
	}

	public boolean isNotEmpty() {
		return size() > 0;
	}

	/**
	 * True only while the cursor is before the last packet, so it is false on the last packet and
	 * on an empty list.
	 */
	public boolean hasNext() {
		return this.cursor < size() - 1;
	}

	public boolean finishIfComplete() {
		if (this.cursor == size()) {
			this.cursor = 0;
			this.attempts = 0;
			return true;
		}
		return false;
	}

	public boolean isExhausted() {
		return this.attempts >= this.maxAttempts;
	}

	public boolean isComplete() {
		return (isNotEmpty()) && (getFirstTotal() - 1 == getLastIndex());
	}

	public boolean advance() {
		this.cursor += 1;
		this.attempts = 0;
		return this.cursor < size();
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		Iterator<MessageBean> it = this.beans.iterator();
		while (it.hasNext()) {
			MessageBean bean = it.next();
			builder.append("[").append(bean).append("] ");
		}
		return builder.toString();
	}
}
