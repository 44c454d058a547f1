/*
 * Event object wrapping one HistoryEntity; it matches EventBusHistoryItemLongClick field for
 * field, so only the class type tells the two apart.
 */
package com.beltebex.two.entity.history;

public class EventBusHistoryItemClick {

    public EventBusHistoryItemClick(HistoryEntity historyEntity) {
        this.historyEntity = historyEntity;
    }

    private HistoryEntity historyEntity;

    public HistoryEntity getHistoryEntity() {
        return historyEntity;
    }

    public void setHistoryEntity(HistoryEntity historyEntity) {
        this.historyEntity = historyEntity;
    }
}
