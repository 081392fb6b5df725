/*
 * Checks how ExpressionCacheManager saves, looks up and deletes big expressions keyed by their
 * small-icon URL, and how EmojiconImageExpressionData builds its emoji group from the saved
 * entries.
 */
package com.lorleno.dynamic;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.lorleno.cache.expressioncache.ExpressionCacheInfo;
import com.lorleno.cache.expressioncache.ExpressionCacheManager;
import com.lorleno.util.EmojiconImageExpressionData;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** The saved "big expressions" and the expression group built from them. */
public class ExpressionTest extends Dyn {

    /** Slip S12: the group was built once, so an expression saved later never showed in it. */
    @Test
    public void savedExpressionJoinsTheGroupAndCanBeDeleted() {
        // Before anything is saved, the group holds only the add-expression entry at index 0.
        assertEquals("em_add_add_expression", EmojiconImageExpressionData.getData().getEmojiconList().get(0).getEmojiText());
        assertTrue(ExpressionCacheManager.save("http://e.example/big.gif", "http://e.example/small.png"));
        // Saving a second big image under the same small URL replaces the first entry instead of
        // adding one: the lookup returns big2 and getAll() stays at 1.
        assertTrue(ExpressionCacheManager.save("http://e.example/big2.gif", "http://e.example/small.png"));
        ExpressionCacheInfo saved = ExpressionCacheManager.getFromCache("http://e.example/small.png");
        assertEquals("http://e.example/big2.gif", saved.getBigIconPath());
        assertEquals(1, ExpressionCacheManager.getAll().size());
        List<EaseEmojicon> group = EmojiconImageExpressionData.getData().getEmojiconList();
        // A later getData() call reflects the save, giving two entries: the add entry, then the
        // saved one with identity code em1001.
        assertEquals(2, group.size());
        assertEquals("em1001", group.get(1).getIdentityCode());
        assertEquals("http://e.example/big2.gif", group.get(1).getBigIconPath());
        assertTrue(ExpressionCacheManager.delete(saved));
        assertEquals(0, ExpressionCacheManager.getAll().size());
    }
}
