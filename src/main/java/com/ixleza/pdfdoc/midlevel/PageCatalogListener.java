package com.ixleza.pdfdoc.midlevel;

/**
 * A listener for page destinations to update the resolved Page once
 * the catalog is writted. Once this is run, it will set the DelayWriting
 * flag to false, allowing the object that had delayed writing to get written.
 */
class PageCatalogListener implements Task<PageMemo> {

    final PageMemo memo;
    private PageCatalogListener(PageMemo m) {
        memo = m;
    }

    @Override
    public boolean task(CloneServices workspace, TaskArgs<PageMemo> args) {
        // Any other phase is left alone and reported as not handled.
        if (args.eventType != TaskPhase.CATALOG_COMPLETE) {
            return false;
        }
        PageMemo sender = args.memo;
        // The memo's action must be a PdfBaseNode; any other Action type throws ClassCastException
        // here.
        PdfBaseNode a = (PdfBaseNode)sender.getA();

        // find the page reference from the sender
        if (!(args.sender instanceof PdfDocument2)) {
            // Only a PdfDocument2 sender holds the written pages to match against.
            throw new IllegalArgumentException(MESSAGE);
        }
        PdfDocument2 writSource = (PdfDocument2)args.sender;
        boolean found = false;
        for (PdfPage page : writSource.getPages().getKids()) {
            // Pages are matched by their source proxy, so the destination must still point at the
            // proxy from the source file.
            if (page.getSourceProxy().equals(a.getD().getPage())) {
                a.getD().setPage(page);
                found = true;
                break;
            }
        }
        // When no written page matches there is no target left, so the action is not written.
        if (!found) {
            // remove the action
            sender.setA(null);
        }
        // This runs whether or not a page was found, so the memo is always released for writing
        // once the catalog is complete.
        args.memo.setDelayWriting(false);

        return true;
    }

    private static final String MESSAGE = unmask("");

    // decodes a masked string constant
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 114;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }
}
