package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.JsonUtil;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.emptyMap;

/**
 * Parsed PG-HBase graph config. values holds every field the parser produced, defaults included;
 * defaults names the fields that were filled in rather than given, which keeps explicit settings
 * apart in output.
 */
public class PgHbaseGraphConfig extends AbstractPgHbaseGraphConfig
{

  /**
   * Keyed by Field and stored as passed in, without a copy. Getters return whatever the parser
   * stored here.
   */
  private final Map<Field, Object> values;
  /**
   * Subset of the keys in values that came from defaults. It drives isEmpty, hasDefaultValue and
   * JSON output.
   */
  private final Set<Field> defaults;

  /**
   * Fields supported by the PG-HBase property graph configuration file
   */
  public enum Field implements ConfigField
  {
    /**
     * Optional.
     */
    DB_ENGINE(emptyList(), emptyList(), DbEngine.class, false, DbEngine.HBASE, false, false, false),
    /**
     * Optional.
     */
    VERTEX_PROPS(asList("node_props"), emptyList(), GraphPropertyConfig.class, false, emptyList(), true, false, false),
    /**
     * Deprecated.
     */
    @Deprecated
    VERTEX_LABELS(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),
    /**
     * Deprecated.
     */
    @Deprecated
    EDGE_LABEL(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),
    /**
     * Optional. The graph data format provided by the graph data source.
     */
    FORMAT(emptyList(), emptyList(), Format.class, false, null, false, false, false),
    /**
     * Optional. String with pattern of time format. See the {@link DateTimeFormatter}. Also see the
     * formats with "Time" in the name in {@link DateTimeFormatter}. (e.g. "HH:mm", or "HH[:]mm[:ss]", which can parse
     * "HH:mm" and "HH:mm:ss")
     */
    TIME_FORMAT(emptyList(), emptyList(), String.class, false, asList("h[h]:m[m][:s[s][.SSS]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
    /**
     * Optional. Allows to define how many regions the HBase vertices table will be initially created with.
     */
    INITIAL_VERTEX_NUM_REGIONS(emptyList(), emptyList(), Integer.class, false, 24, false, false, false),
    /**
     * Optional. The encoding to be applied on the data blocks. Supported values: "none", "prefix", "diff", "fast_diff"
     * and "prefix_tree". By default it's set to "none". (see Apache HBase Reference Guide)
     */
    DATA_BLOCK_ENCODING(emptyList(), emptyList(), String.class, false, "none", false, false, false),
    /**
     * Optional. Used to specify how record parsing errors should be handled. See {@link GraphErrorHandlingConfig} for
     * more information.
     */
    ERROR_HANDLING(emptyList(), emptyList(), GraphErrorHandlingConfig.class, false, emptyMap(), false, false, false),
    /**
     * Optional. Allows to specify how many splits a region should contain initially. E.g. "3" means that the number of
     * splits after initial creation will be 2^3=8. Please note that a value > 1 does not make sense if the data is
     * presorted by the row key. Rather it is effective if the data is sorted for example by the hash of the row key.
     */
    SPLITS_PER_REGION(emptyList(), emptyList(), Integer.class, false, 1, false, false, false),
    /**
     * Optional. Only relevant when Kerberos User Authentication is used. Specifies which user to use for authentication
     * at the secured HBase cluster.
     */
    USER_PRINCIPAL(emptyList(), emptyList(), String.class, false, null, false, false, false),
    /**
     * Optional. Specifies HBase configuration attributes that are passed to the HBase client.
     */
    ATTRIBUTES(emptyList(), emptyList(), Map.class, false, emptyMap(), false, false, false),
    /**
     * Optional. The principal of the master server. Only relevant when Kerberos User Authentication is used.
     */
    HM_KERBEROS_PRINCIPAL(emptyList(), emptyList(), String.class, false, null, false, false, false),
    /**
     * Optional. Specifies the authentication method of HBase in case it runs
     * within a kerberized cluster. Valid values are "simple" and "kerberos" and "auto". "simple" means no
     * authentication is performed. "kerberos" results in a keytab file and user being read from the following fields:
     * HM_KERBEROS_PRINCIPAL, RS_KERBEROS_PRINCIPAL, KEYTAB, USER_PRINCIPAL. "auto" will automatically decide the
     * authentication mode based on whether the fields HM_KERBEROS_PRINCIPAL and KEYTAB are set or not. In case of
     * kerberized clusters, HBASE_SEC_AUTH "auto" works best if Kerberos User Authentication is used. If Kerberos
     * Service Authentication is used, setting HBASE_SEC_AUTH to "kerberos" allows to select whether the application
     * should login from a SubjectCredentialsSet using ticket credentials from a ticket cache by setting KEYTAB to
     * "userauth".
     */
    HBASE_SEC_AUTH(emptyList(), emptyList(), String.class, false, null, false, false, false),
    /**
     * Optional. Allows to customize the Zookeeper session timeout. Note: this setting does not alter Zookeeper's
     * configuration but Zookeeper clients.
     */
    ZK_SESSION_TIMEOUT(emptyList(), emptyList(), Integer.class, false, 60000, false, false, false),
    /**
     * Required. Name of the PG.
     */
    NAME(emptyList(), emptyList(), String.class, true, null, false, false, false),
    /**
     * Optional. String with pattern of date format. See the {@link DateTimeFormatter}. Also see the formats with
     * "Date" in the name in {@link DateTimeFormatter}. (e.g. "yyyy-MM-dd", or "yyyy-M[M]-d[d]", which can parse
     * "yyyy-M-d" and "yyyy-M-dd")
     */
    DATE_FORMAT(emptyList(), emptyList(), String.class, false, "yyyy-MM-dd HH:mm:ss", false, false, false),
    /**
     * Optional. Allows to customize the loading behavior.
     */
    LOADING(emptyList(), emptyList(), GraphLoadingConfig.class, false, emptyMap(), false, false, false),
    /**
     * Optional. The keytab the user will use. Only relevant when Kerberos User Authentication is used. Additionally, if
     * used in combination with HBASE_SEC_AUTH "kerberos", one can provide the value "userauth" which triggers using the
     * current subject as credentials. See the description of HBASE_SEC_AUTH for more details.
     */
    KEYTAB(emptyList(), emptyList(), String.class, false, null, false, false, false),
    /**
     * Optional. The compression algorithm to be used. Supported values: "none", "lzo", "gz" and "snappy". By default,
     * it's set to "snappy". (see Apache HBase Reference Guide)
     */
    COMPRESSION(emptyList(), emptyList(), String.class, false, "SNAPPY", false, false, false),
    /**
     * Optional.
     */
    EDGE_PROPS(emptyList(), emptyList(), GraphPropertyConfig.class, false, emptyList(), true, false, false),
    /**
     * Optional. The port of the HBase cluster for the client connection. Defaults to 2181
     */
    ZK_CLIENT_PORT(emptyList(), emptyList(), Integer.class, false, 2181, false, false, false),
    /**
     * Optional. If there's no edge ID column available, this property defines the ID type of the edge IDs. Valid
     * values for this property are: LONG and STRING
     */
    EDGE_ID_TYPE(emptyList(), emptyList(), IdType.class, false, null, false, false, false),
    /**
     * Optional. The principal of the region server. Only relevant when Kerberos User Authentication is used.
     */
    RS_KERBEROS_PRINCIPAL(emptyList(), emptyList(), String.class, false, null, false, false, false),
    /**
     * Optional. String with pattern of date format. See the {@link DateTimeFormatter}. Also see the formats with
     * "Date" in the name in {@link DateTimeFormatter}. (e.g. "yyyy-MM-dd", or "yyyy-M[M]-d[d]", which can parse
     * "yyyy-M-d" and "yyyy-M-dd")
     */
    LOCAL_DATE_FORMAT(emptyList(), emptyList(), String.class, false, asList("yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy", "d[d]-M[M]-yyyy", "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
    /**
     * Optional. The delimiter used to separate the components of the VECTOR type. If not specified, the default
     * delimiter ';' is used.
     */
    VECTOR_COMPONENT_DELIMITER(emptyList(), emptyList(), Character.class, false, ';', false, false, false),
    /**
     * Optional. String with pattern of timestamp with timezone. See the {@link DateTimeFormatter}. (e.g.
     * "yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX")
     */
    TIMESTAMP_WITH_TIMEZONE_FORMAT(emptyList(), emptyList(), String.class, false, asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
    /**
     * Optional. String with pattern of time with timezone. See the {@link DateTimeFormatter}. also see the formats with
     * "Time" in the name in {@link DateTimeFormatter}. (e.g. "HH:mm", or "h[h]:m[m] a", which can parse
     * "HH:mm" and "HH:mm:ss")
     */
    TIME_WITH_TIMEZONE_FORMAT(emptyList(), emptyList(), String.class, false, asList("h[h]:m[m][:s[s]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
    /**
     * Optional. Specifies the method used by the Hadoop client for authentication so
     * that access to its services is allowed only for authorized users and software processes. Valid values are
     * "simple" and "kerberos" and "auto". "simple" means no authentication is performed. "kerberos" requires a krb5.conf
     * file. Used keytab file and user can be read from fields: KEYTAB, USER_PRINCIPAL. "auto" will automatically
     * decide the authentication mode based on whether the file krb5.conf exists and the field KEYTAB are set or not. For
     * kerberized clusters, HADOOP_SEC_AUTH 'auto' works best if KERBEROS USER AUTHENTICATION is used. If KERBEROS
     * SERVICE AUTHENTICATION is used, setting HADOOP_SEC_AUTH to 'kerberos' allows to select whether the application
     * should login from a SubjectCredentialsSet using ticket credentials from a ticket cache by setting KEYTAB to
     * 'userauth' or from a keytab.
     */
    HADOOP_SEC_AUTH(emptyList(), emptyList(), String.class, false, null, false, false, false),
    /**
     * Optional. Allows to define how many regions the HBase edges table will be initially created with.
     */
    INITIAL_EDGE_NUM_REGIONS(emptyList(), emptyList(), Integer.class, false, 24, false, false, false),
    /**
     * Optional. String with pattern of timestamp format. See the {@link DateTimeFormatter}. (e.g.
     * "yyyy-MM-dd'T'HH:mm:ss.SSSSSS)
     */
    TIMESTAMP_FORMAT(emptyList(), emptyList(), String.class, false, asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
    /**
     * Optional. If there's no vertex ID column available, this property defines the ID type of the vertex IDs. Valid
     * values for this property are: LONG and STRING
     */
    VERTEX_ID_TYPE(asList("node_id_type"), emptyList(), IdType.class, false, null, false, false, false),
    /**
     * Optional. By default the HBase block cache is enabled with a size of 131,072 bytes. It can be tuned with this
     * parameter, or disabled if set to 0.
     */
    BLOCK_CACHE_SIZE(emptyList(), emptyList(), Integer.class, false, 131072, false, false, false),
    /**
     * Required.
     */
    ZK_QUORUM(emptyList(), emptyList(), String.class, true, null, false, false, false),
    /**
     * Optional. The root znode of HBase used by Zookeeper
     */
    ZK_NODE_PARENT(emptyList(), emptyList(), String.class, false, "/hbase", false, false, false),
    /**
     * Optional. Maximum number of connections.
     */
    MAX_NUM_CONNECTIONS(emptyList(), emptyList(), Integer.class, false, 6, false, false, false),
    /**
     * Optional. Allows to customize the default 2D point, that is used in case the value of a 2D point column in the
     * backend has a NULL value. The format follows WKT specification: xCoordinate yCoordinate
     */
    POINT2D(emptyList(), emptyList(), String.class, false, "0.0 0.0", false, false, false),
    /**
     * Field.values() returns the constants in this order, and that array is what both parsers
     * receive.
     */
    ;

    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;


    /**
     * Argument order is aliases, singleton-list aliases, type, required, factory default, array,
     * path, sensitive. A constant that swaps two booleans still compiles, so check the order when
     * adding one.
     */
    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal, boolean array, boolean path, boolean sensitive)
    {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // The default is resolved once, when the enum is initialized, by passing the resource name,
      // this field and factoryDefaultVal to AbstractConfig.getDefault. getDefaultVal returns that
      // stored result, not factoryDefaultVal.
      this.defaultVal = AbstractConfig.getDefault("pg.hbase.graph.json", this, factoryDefaultVal);
      this.array = array;
      this.path = path;
      this.sensitive = sensitive;
    }

    @Override
    public List<String> getKeyAliases()
    {
      return aliases;
    }

    @Override
    public List<String> getSingletonListKeyAliases()
    {
      return singletonListAliases;
    }

    @Override
    public Class<?> getType()
    {
      return type;
    }

    @Override
    public boolean isRequired()
    {
      return required;
    }

    @Override
    public boolean isArray()
    {
      return array;
    }

    @Override
    public boolean isPath()
    {
      return path;
    }

    @Override
    public Object getDefaultVal()
    {
      return defaultVal;
    }

    @JsonValue
    @Override
    public String toKey()
    {
      // The config key is the lower-cased constant name, so ZK_CLIENT_PORT becomes
      // "zk_client_port". Renaming a constant renames its key in files, properties and the
      // builder.
      return name().toLowerCase();
    }

    @Override
    public String toString()
    {
      return toKey();
    }

    @Override
    public boolean isSensitive()
    {
      return sensitive;
    }
  }

  /**
   * Parses a {@link PgHbaseGraphConfig} from an {@link InputStream InputStream}
   *
   * @param is     the InputStream to parse
   */
  public static PgHbaseGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException
  {
    // Reads the stream into a raw map, then shares the map-based path below.
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  public static PgHbaseGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath)
  {
    // Every Field is offered to the parser, together with the strict flag and the parent path.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new PgHbaseGraphConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Parses a {@link PgHbaseGraphConfig} from {@link Properties Properties}
   * @param props the Properties object to parse
   */
  public static PgHbaseGraphConfig parse(Properties props, boolean strict)
  {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new PgHbaseGraphConfig(pr.getValues(), pr.getDefaults());
  }

  public static Field[] getConfigFields()
  {
    return Field.values();
  }

  /**
   * Both fields are assigned before validate() runs, so validation sees the complete state.
   */
  protected PgHbaseGraphConfig(Map<Field, Object> values, Set<Field> defaults)
  {
    this.values = values;
    this.defaults = defaults;
    validate();
  }

  public Map<Field, Object> getValues()
  {
    return values;
  }

  /**
   * True when every value present came from defaults, meaning nothing was set explicitly.
   */
  public boolean isEmpty()
  {
    return getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(Field field)
  {
    return defaults.contains(field);
  }

  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults()
  {
    Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
    for (Field field : defaults)
    {
      valuesWithoutDefaults.remove(field);
    }
    return valuesWithoutDefaults;
  }

  @Override
  public String toString()
  {
    return toString(true);
  }

  public String toString(boolean hideSensitiveData)
  {
    // Checked up front so an unserializable value fails with a clear message instead of inside
    // Jackson.
    if (!canSerialize())
    {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try
    {
      // Writing `this` goes through the @JsonValue above, so defaults are dropped in both
      // branches.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this ;
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    }
    catch (IOException e)
    {
      // IOException is rethrown unchecked, so toString declares no checked exception.
      throw new RuntimeException(e);
    }
  }

  /**
   * Starts from the explicit values but loops over all keys, defaults included. A sensitive field
   * that was only defaulted therefore still appears in the output as "*******". Only fields whose
   * constant passes sensitive = true are masked.
   */
  private final Map<Field,Object> hiddenSensitiveData()
  {
    Map<Field,Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    for(Field f : values.keySet())
    {
      if(f.isSensitive())
      {
        hiddenValues.put(f,"*******");
      }
    }
    return hiddenValues;
  }
  @Override
  public DbEngine getDbEngine()
  {
    // The Field default is HBASE; the builder also sets it explicitly.
    return (DbEngine) values.get(Field.DB_ENGINE);
  }

  @Override
  public List<GraphPropertyConfig> getVertexProps()
  {
    // Unchecked cast. This line does not check the element type of the stored list.
    return (List<GraphPropertyConfig>) values.get(Field.VERTEX_PROPS);
  }

  /**
   * This method has been deprecated.
   */
  @Override
  @Deprecated
  public Boolean hasVertexLabels()
  {
    // Read only for compatibility; it returns null if the field is absent from values.
    return (Boolean) values.get(Field.VERTEX_LABELS);
  }

  /**
   * This method has been deprecated.
   */
  @Override
  @Deprecated
  public Boolean hasEdgeLabel()
  {
    return (Boolean) values.get(Field.EDGE_LABEL);
  }

  @Override
  public Format getFormat()
  {
    return (Format) values.get(Field.FORMAT);
  }

  @Override
  public List<String> getTimeFormat()
  {
    // A list because TIME_FORMAT is flagged as an array; its default holds two patterns.
    return (List<String>) values.get(Field.TIME_FORMAT);
  }

  public Integer getInitialVertexNumRegions()
  {
    // Defaults to 24 regions, the same as INITIAL_EDGE_NUM_REGIONS.
    return (Integer) values.get(Field.INITIAL_VERTEX_NUM_REGIONS);
  }

  public String getDataBlockEncoding()
  {
    return (String) values.get(Field.DATA_BLOCK_ENCODING);
  }

  @Override
  public GraphErrorHandlingConfig getErrorHandling()
  {
    return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
  }

  @Override
  public Integer getSplitsPerRegion()
  {
    // Per the field's doc, n means 2^n splits per region, so 3 gives 8. The default of 1 gives 2.
    return (Integer) values.get(Field.SPLITS_PER_REGION);
  }

  public String getUserPrincipal()
  {
    return (String) values.get(Field.USER_PRINCIPAL);
  }

  @Override
  public Map getAttributes()
  {
    return (Map) values.get(Field.ATTRIBUTES);
  }

  public String getHmKerberosPrincipal()
  {
    return (String) values.get(Field.HM_KERBEROS_PRINCIPAL);
  }

  public String getHbaseSecAuth()
  {
    return (String) values.get(Field.HBASE_SEC_AUTH);
  }

  @Override
  public Integer getZkSessionTimeout()
  {
    // Defaults to 60000. It affects the ZooKeeper client only, not the server's settings.
    return (Integer) values.get(Field.ZK_SESSION_TIMEOUT);
  }

  @Override
  public String getName()
  {
    // NAME is a required field, like ZK_QUORUM.
    return (String) values.get(Field.NAME);
  }

  @Override
  public String getDateFormat()
  {
    // A single String, unlike LOCAL_DATE_FORMAT and the other format fields, which are lists.
    return (String) values.get(Field.DATE_FORMAT);
  }

  @Override
  public GraphLoadingConfig getLoading()
  {
    return (GraphLoadingConfig) values.get(Field.LOADING);
  }

  public String getKeytab()
  {
    return (String) values.get(Field.KEYTAB);
  }

  public String getCompression()
  {
    // The stored default is the upper-case string "SNAPPY".
    return (String) values.get(Field.COMPRESSION);
  }

  @Override
  public List<GraphPropertyConfig> getEdgeProps()
  {
    return (List<GraphPropertyConfig>) values.get(Field.EDGE_PROPS);
  }

  @Override
  public Integer getZkClientPort()
  {
    // Defaults to 2181.
    return (Integer) values.get(Field.ZK_CLIENT_PORT);
  }

  @Override
  public IdType getEdgeIdType()
  {
    return (IdType) values.get(Field.EDGE_ID_TYPE);
  }

  public String getRsKerberosPrincipal()
  {
    return (String) values.get(Field.RS_KERBEROS_PRINCIPAL);
  }

  @Override
  public List<String> getLocalDateFormat()
  {
    return (List<String>) values.get(Field.LOCAL_DATE_FORMAT);
  }

  @Override
  public Character getVectorComponentDelimiter()
  {
    // Defaults to ';'.
    return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
  }

  @Override
  public List<String> getTimestampWithTimezoneFormat()
  {
    return (List<String>) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
  }

  @Override
  public List<String> getTimeWithTimezoneFormat()
  {
    return (List<String>) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
  }

  public String getHadoopSecAuth()
  {
    return (String) values.get(Field.HADOOP_SEC_AUTH);
  }

  public Integer getInitialEdgeNumRegions()
  {
    return (Integer) values.get(Field.INITIAL_EDGE_NUM_REGIONS);
  }

  @Override
  public List<String> getTimestampFormat()
  {
    return (List<String>) values.get(Field.TIMESTAMP_FORMAT);
  }

  @Override
  public IdType getVertexIdType()
  {
    // The Field default is null and "node_id_type" is accepted as an alias.
    // PgHbaseGraphConfigFactory fills in LONG before parsing.
    return (IdType) values.get(Field.VERTEX_ID_TYPE);
  }

  public Integer getBlockCacheSize()
  {
    // The default of 131072 bytes is 128 KiB; per the field's doc, 0 disables the cache.
    return (Integer) values.get(Field.BLOCK_CACHE_SIZE);
  }

  @Override
  public String getZkQuorum()
  {
    return (String) values.get(Field.ZK_QUORUM);
  }

  @Override
  public String getZkNodeParent()
  {
    return (String) values.get(Field.ZK_NODE_PARENT);
  }

  @Override
  public Integer getMaxNumConnections()
  {
    return (Integer) values.get(Field.MAX_NUM_CONNECTIONS);
  }

  public String getPoint2d()
  {
    // Written as "x y", defaulting to "0.0 0.0". It stands in for a NULL 2D point column value.
    return (String) values.get(Field.POINT2D);
  }
}
