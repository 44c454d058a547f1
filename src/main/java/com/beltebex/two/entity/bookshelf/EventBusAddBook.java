package com.beltebex.two.entity.bookshelf;

/**
 * Function:刷新书架某一本书
 */
public class EventBusAddBook {
}
