package cn.sylatec.medtime.provider.base;

/**
 * What a provider's buildQuery resolves a URI to: the table written to, the tables read from, its
 * id column (plain and table-qualified) and the selection to use.
 */
public class QueryArgs {
    public String table;
    public String idColumn;
    public String tables;
    public String qualifiedIdColumn;
    public String selection;
}
