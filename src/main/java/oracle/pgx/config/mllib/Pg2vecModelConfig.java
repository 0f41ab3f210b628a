/*
 * Holds Pg2vec model settings as a plain mutable bean whose fields start at the defaults given
 * here and whose setters store values without checks. It repeats the walk and training settings of
 * DeepWalkModelConfig. It adds graph-level fields: the vertex property names, the graphlet id
 * name, the graph id type and the graphlet size options, several of which start as null.
 */
package oracle.pgx.config.mllib;

import java.util.Collection;

import oracle.pgx.common.types.PropertyType;

public class Pg2vecModelConfig {

    private int walkLength = 5;
    private int walksPerVertex = 4;
    private int minWordFrequency = 1;
    private int batchSize = 128;
    private int numEpochs = 2;
    private int layerSize = 200;

    private double learningRate = 0.025;
    private double minLearningRate = 0.0001;

    private int windowSize = 5;

    /**
     * Null until set. The setter keeps the given collection reference, so later changes to that
     * collection show through getVertexPropertyNames.
     */
    private Collection<String> vertexPropertyNames =  null;

    /**
     * Read and written through getGraphLetIdPropertyName and setGraphLetIdPropertyName, and null
     * until set.
     */
    private String graphLetIdName = null;

    /**
     * Has no initializer, so it is null by default, unlike vertexIdPropertyType in
     * DeepWalkModelConfig, which starts as STRING.
     */
    private PropertyType graphIdPropertyType;


    /**
     * Boxed so it stays null until setLoss stores a value.
     */
    private Double trainingLoss = null;
    private double validationFraction = 0.05;

    /**
     * Stored as a primitive but exposed as Boolean. The getter autoboxes, and passing null to
     * setUseGraphletSize throws NullPointerException on unboxing.
     */
    private boolean useGraphletSize = true;
    /**
     * Default property names; the setters accept any string, including null.
     */
    private String walkPropertyName = "randomWalks-Pg2vec";
    private String graphletSizePropertyName = "graphletSize-Pg2vec";

    /**
     * Never returns null, since the field is primitive.
     */
    public Boolean getUseGraphletSize() {
        return useGraphletSize;
    }

    public void setUseGraphletSize(Boolean useGraphletSize) {
        this.useGraphletSize = useGraphletSize;
    }

    public Double getLoss() {
        return trainingLoss;
    }

    public void setLoss(Double trainingLoss) {
        this.trainingLoss = trainingLoss;
    }

    public int getWalkLength() {
        return walkLength;
    }

    public void setWalkLength(int walkLength) {
        this.walkLength = walkLength;
    }


    public int getWalksPerVertex() {
        return walksPerVertex;
    }

    public void setWalksPerVertex(int walksPerVertex) {
        this.walksPerVertex = walksPerVertex;
    }

    public int getMinWordFrequency() {
        return minWordFrequency;
    }

    public void setMinWordFrequency(int minWordFrequency) {
        this.minWordFrequency = minWordFrequency;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getNumEpochs() {
        return numEpochs;
    }

    public void setNumEpochs(int numEpochs) {
        this.numEpochs = numEpochs;
    }

    public int getLayerSize() {
        return layerSize;
    }

    public void setLayerSize(int layerSize) {
        this.layerSize = layerSize;
    }

    public double getLearningRate() {
        return learningRate;
    }

    public void setLearningRate(double learningRate) {
        this.learningRate = learningRate;
    }

    public double getMinLearningRate() {
        return minLearningRate;
    }

    public void setMinLearningRate(double minLearningRate) {
        this.minLearningRate = minLearningRate;
    }

    public int getWindowSize() {
        return windowSize;
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    /**
     * Returns null when no names have been set.
     */
    public Collection<String> getVertexPropertyNames() {
        return vertexPropertyNames;
    }

    public void setVertexPropertyNames(Collection<String> vertexPropertyNames) {
        this.vertexPropertyNames = vertexPropertyNames;
    }

    public String getGraphLetIdPropertyName() {
        return graphLetIdName;
    }

    public void setGraphLetIdPropertyName(String graphLetIdName) {
        this.graphLetIdName = graphLetIdName;
    }

    public PropertyType getGraphIdPropertyType() {
        return graphIdPropertyType;
    }

    public void setGraphIdPropertyType(PropertyType graphIdPropertyType) {
        this.graphIdPropertyType = graphIdPropertyType;
    }

    public String getWalkPropertyName() {
        return walkPropertyName;
    }

    public void setWalkPropertyName(String walkPropertyName) {
        this.walkPropertyName = walkPropertyName;
    }

    public String getGraphletSizePropertyName() {
        return graphletSizePropertyName;
    }

    public void setGraphletSizePropertyName(String graphletSizePropertyName) {
        this.graphletSizePropertyName = graphletSizePropertyName;
    }

    public double getValidationFraction() {
        return validationFraction;
    }

    public void setValidationFraction(double validationFraction) {
        this.validationFraction = validationFraction;
    }

}
