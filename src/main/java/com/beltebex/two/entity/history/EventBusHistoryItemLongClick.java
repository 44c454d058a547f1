/*
 * Event object wrapping one HistoryEntity, shaped exactly like EventBusHistoryItemClick; a
 * receiver can tell the two apart only by class type.
 */
package com.beltebex.two.entity.history;

public class EventBusHistoryItemLongClick {

    public EventBusHistoryItemLongClick(HistoryEntity historyEntity) {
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
