/*
 * Unit tests for the business view models, run without Robolectric or a server by calling their
 * callbacks and fileData() directly. page() builds a Pager with a page index and titled entries,
 * and assertRows() compares a model's rows by title. The first test checks how the headline and
 * my-entries models merge pages into their lists. The second checks the titles that each business
 * type code gives the list, new-entry and detail models.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.cymeno.policeaffair.service.models.Business;
import com.cymeno.policeaffair.service.models.Page;
import com.cymeno.policeaffair.service.models.Pager;
import com.lorvinix.framework.viewModel.ViewModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class BusinessViewModelsTest {

    /**
     * Only pageIndex and the titles are set; every other field of the Pager and of each Business
     * keeps its default.
     */
    static Pager page(int index, String... titles) {
        Pager pager = new Pager();
        pager.page = new Page();
        pager.page.pageIndex = index;
        pager.businessList = new ArrayList<>();
        for (String t : titles) {
            Business b = new Business();
            b.bt = t;
            pager.businessList.add(b);
        }
        return pager;
    }

    /**
     * Compares titles in order, so both order and duplicates count.
     */
    static void assertRows(List<Business> rows, String... titles) {
        List<String> shown = new ArrayList<>();
        for (Business b : rows) {
            shown.add(b.bt);
        }
        assertEquals(java.util.Arrays.asList(titles), shown);
    }

    /** Headlines and my entries: page 1 replaces the rows, a later page appends, a page without rows keeps them. */
    @Test
    public void firstPageReplacesLaterPagesAppend() {
        MoreTopViewModel top = new MoreTopViewModel();
        MyBusinessViewModel mine = new MyBusinessViewModel();
        // MyBusinessViewModel is given a list here so that it can be captured below.
        mine.datasource = new ArrayList<>();
        ViewModel[] models = {top, mine};
        String[] fields = {"topPager", "pager"};
        // The lists are captured before any callback, so each model must change its existing list
        // in place; if it assigned a new list, these references would not see the change.
        List<?>[] rows = {top.datasource, mine.datasource};
        for (int i = 0; i < models.length; i++) {
            models[i].onExecuteSuccess(fields[i], page(1, "a", "b"));
            models[i].onExecuteSuccess(fields[i], page(2, "c"));
            Pager empty = page(3);
            // A page whose businessList is null must leave the rows alone: after pages 1, 2 and an
            // empty 3, the rows are still a, b, c.
            empty.businessList = null;
            models[i].onExecuteSuccess(fields[i], empty);
            assertRows((List<Business>) rows[i], "a", "b", "c");
            // A later page 1 clears the rows, so only d is left.
            models[i].onExecuteSuccess(fields[i], page(1, "d"));
            assertRows((List<Business>) rows[i], "d");
        }
    }

    /** Each business type's page title and add button; 社区警情 is titled only where it can be posted or read. */
    @Test
    public void titlesFollowBusinessType() {
        // For type 03 the list titles are empty, but the form and detail titles are not; type 10
        // gets no titles at all.
        String[][] cases = {
                // type, list title, list button, new/detail title
                {"01", "咨询", "我要咨询", "咨询"},
                {"02", "建言献策", "我要建言", "建言献策"},
                {"04", "信息提供", "我要提供", "信息提供"},
                {"06", "社区协查", "发起协查", "社区协查"},
                {"03", "", "", "社区警情"},
                {"10", "", "", ""}};
        for (String[] c : cases) {
            BusinessListViewModel list = new BusinessListViewModel();
            list.ywlxdm = c[0];
            list.fileData();
            BusinessNewViewModel form = new BusinessNewViewModel();
            form.ywlxdm = c[0];
            form.fileData();
            BusinessDetailViewModel detail = new BusinessDetailViewModel();
            detail.business = new Business();
            detail.business.ywlxdm = c[0];
            detail.fileData();
            // The type code is the failure message, so a failing case names its type.
            assertEquals(c[0], c[1], list.pageTitle);
            assertEquals(c[0], c[2], list.buttonTitle);
            assertEquals(c[0], c[3], form.pageTitle);
            assertEquals(c[0], c[3], detail.pageTitle);
        }
    }
}
