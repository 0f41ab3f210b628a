package oracle.pgx.config;

/**
 * Collects raw values under the string keys produced by Field.toKey(), so the entries match what
 * the parser reads.
 */
public class PgHbaseGraphConfigBuilder extends AbstractPgGraphConfigBuilder<PgHbaseGraphConfigBuilder, PgHbaseGraphConfig>
{


  public PgHbaseGraphConfigBuilder()
  {
    // Field.DB_ENGINE defaults to HBASE; the builder also sets it explicitly.
    setDbEngine(DbEngine.HBASE);
  }

  @Override
  protected AbstractGraphConfigFactory<PgHbaseGraphConfig> getFactory()
  {
    // Built configs always go through a strict factory.
    return new PgHbaseGraphConfigFactory(true);
  }

  @Override
  public PgHbaseGraphConfigBuilder copyFrom(PgHbaseGraphConfig graphConfig)
  {
    // The superclass copies the shared fields first; the HBase-specific ones follow. Values the
    // source got from defaults are written here as explicit entries. The int setters unbox the
    // Integer getters, so any of those fields being null throws NullPointerException.
    super.copyFrom(graphConfig);
    setZkQuorum(graphConfig.getZkQuorum());
    setZkClientPort(graphConfig.getZkClientPort());
    setZkSessionTimeout(graphConfig.getZkSessionTimeout());
    setZkNodeParent(graphConfig.getZkNodeParent());
    setInitialVertexNumRegions(graphConfig.getInitialVertexNumRegions());
    setInitialEdgeNumRegions(graphConfig.getInitialEdgeNumRegions());
    setBlockCacheSize(graphConfig.getBlockCacheSize());
    setSplitsPerRegion(graphConfig.getSplitsPerRegion());
    setHbaseSecAuth(graphConfig.getHbaseSecAuth());
    setHadoopSecAuth(graphConfig.getHadoopSecAuth());
    setHmKerberosPrincipal(graphConfig.getHmKerberosPrincipal());
    setRsKerberosPrincipal(graphConfig.getRsKerberosPrincipal());
    setUserPrincipal(graphConfig.getUserPrincipal());
    setKeytab(graphConfig.getKeytab());
    setCompression(graphConfig.getCompression());
    setDataBlockEncoding(graphConfig.getDataBlockEncoding());
    return getThis();
  }

  /**
   * Sets the Zookeeper quorum for the HBase cluster.
   */
  public PgHbaseGraphConfigBuilder setZkQuorum(String quorum)
  {
    // Stored as given, null included, under "zk_quorum".
    values.put(PgHbaseGraphConfig.Field.ZK_QUORUM.toKey(), quorum);
    return this;
  }

  /**
   * Sets the client port of the HBase cluster to be used for client connections. If not set, the default client port
   * of 2181 will be assumed.
   *
   * @see PgHbaseGraphConfig.Field#ZK_CLIENT_PORT
   */
  public PgHbaseGraphConfigBuilder setZkClientPort(int port)
  {
    // Autoboxed to Integer, matching Field.ZK_CLIENT_PORT's type.
    values.put(PgHbaseGraphConfig.Field.ZK_CLIENT_PORT.toKey(), port);
    return this;
  }

  /**
   * Sets the Zookeeper session timeout for the HBase cluster.
   *
   * @see PgHbaseGraphConfig.Field#ZK_SESSION_TIMEOUT
   */
  public PgHbaseGraphConfigBuilder setZkSessionTimeout(int to)
  {
    values.put(PgHbaseGraphConfig.Field.ZK_SESSION_TIMEOUT.toKey(), to);
    return this;
  }

  /**
   * Sets the root znode of HBase used by Zookeeper.
   */
  public PgHbaseGraphConfigBuilder setZkNodeParent(String nodeParent)
  {
    values.put(PgHbaseGraphConfig.Field.ZK_NODE_PARENT.toKey(), nodeParent);
    return this;
  }

  public PgHbaseGraphConfigBuilder setInitialVertexNumRegions(int inr)
  {
    values.put(PgHbaseGraphConfig.Field.INITIAL_VERTEX_NUM_REGIONS.toKey(), inr);
    return this;
  }

  public PgHbaseGraphConfigBuilder setInitialEdgeNumRegions(int inr)
  {
    values.put(PgHbaseGraphConfig.Field.INITIAL_EDGE_NUM_REGIONS.toKey(), inr);
    return this;
  }

  /**
   * By default the HBase block cache is enabled with a size of 131,072 bytes. This setting allows to tune it, or
   * disable it by providing a value of 0.
   */
  public PgHbaseGraphConfigBuilder setBlockCacheSize(int bcs)
  {
    // Per the field's doc, a value of 0 turns the block cache off.
    values.put(PgHbaseGraphConfig.Field.BLOCK_CACHE_SIZE.toKey(), bcs);
    return this;
  }

  /**
   * @see PgHbaseGraphConfig.Field#SPLITS_PER_REGION
   */
  public PgHbaseGraphConfigBuilder setSplitsPerRegion(int spr)
  {
    // n here means 2^n splits per region, so 3 gives 8.
    values.put(PgHbaseGraphConfig.Field.SPLITS_PER_REGION.toKey(), spr);
    return this;
  }

  /**
   * @see PgHbaseGraphConfig.Field#HBASE_SEC_AUTH
   */
  public PgHbaseGraphConfigBuilder setHbaseSecAuth(String s)
  {
    // Valid values are listed on the field: "simple", "kerberos" and "auto".
    values.put(PgHbaseGraphConfig.Field.HBASE_SEC_AUTH.toKey(), s);
    return this;
  }

  /**
   * @see PgHbaseGraphConfig.Field#HADOOP_SEC_AUTH
   */
  public PgHbaseGraphConfigBuilder setHadoopSecAuth(String s)
  {
    values.put(PgHbaseGraphConfig.Field.HADOOP_SEC_AUTH.toKey(), s);
    return this;
  }


  /**
   * @see PgHbaseGraphConfig.Field#HM_KERBEROS_PRINCIPAL
   */
  public PgHbaseGraphConfigBuilder setHmKerberosPrincipal(String s)
  {
    values.put(PgHbaseGraphConfig.Field.HM_KERBEROS_PRINCIPAL.toKey(), s);
    return this;
  }

  /**
   * @see PgHbaseGraphConfig.Field#RS_KERBEROS_PRINCIPAL
   */
  public PgHbaseGraphConfigBuilder setRsKerberosPrincipal(String s)
  {
    values.put(PgHbaseGraphConfig.Field.RS_KERBEROS_PRINCIPAL.toKey(), s);
    return this;
  }

  /**
   * @see PgHbaseGraphConfig.Field#USER_PRINCIPAL
   */
  public PgHbaseGraphConfigBuilder setUserPrincipal(String s)
  {
    values.put(PgHbaseGraphConfig.Field.USER_PRINCIPAL.toKey(), s);
    return this;
  }

  /**
   * @see PgHbaseGraphConfig.Field#KEYTAB
   */
  public PgHbaseGraphConfigBuilder setKeytab(String s)
  {
    // Besides a keytab, the field's doc allows the value "userauth" when HBASE_SEC_AUTH is
    // "kerberos".
    values.put(PgHbaseGraphConfig.Field.KEYTAB.toKey(), s);
    return this;
  }

  /**
   * Sets the compression algorithm to be used. Supported values: "none", "lzo", "gz" and "snappy". By default, it's
   * set to "snappy". (see Apache HBase Reference Guide)
   *
   * @see PgHbaseGraphConfig.Field#COMPRESSION
   */
  public PgHbaseGraphConfigBuilder setCompression(String compression)
  {
    values.put(PgHbaseGraphConfig.Field.COMPRESSION.toKey(), compression);
    return this;
  }

  /**
   * The encoding to be applied on the data blocks. Supported values: "none", "prefix", "diff", "fast_diff" and
   * "prefix_tree". By default it's set to "none". (see Apache HBase Reference Guide)
   *
   * @see PgHbaseGraphConfig.Field#DATA_BLOCK_ENCODING
   */
  public PgHbaseGraphConfigBuilder setDataBlockEncoding(String enc)
  {
    values.put(PgHbaseGraphConfig.Field.DATA_BLOCK_ENCODING.toKey(), enc);
    return this;
  }
}
