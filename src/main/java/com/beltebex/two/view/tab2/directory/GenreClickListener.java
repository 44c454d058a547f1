/*
 * Lets a list row ask its owner to load the directory again.
 */
package com.beltebex.two.view.tab2.directory;

public interface GenreClickListener {
    // GEN下载失败需要重新load
    void reloadGenre();
}
