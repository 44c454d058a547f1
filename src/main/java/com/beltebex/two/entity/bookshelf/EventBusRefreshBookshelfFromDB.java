package com.beltebex.two.entity.bookshelf;

/**
 * Function:重新加载本地书架
 */
public class EventBusRefreshBookshelfFromDB {
}
