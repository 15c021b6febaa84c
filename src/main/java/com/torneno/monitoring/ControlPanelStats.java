/*
 * Holds a fixed snapshot of figures about control panel objects: a total count; per-panel minimum,
 * maximum and average for hierarchy items, custom configurations and interface types; and bucketed
 * counts of panels by those sizes. Callers get a Builder through builder(), call any of its fluent
 * setters in any order, then call build(), which copies every builder field into a new instance.
 * Nothing here computes the figures; they arrive through the setters, and any setter left uncalled
 * leaves its figure at zero. Getters and toString then read the copied values unchanged.
 */
package com.torneno.monitoring;

/**
 * Instances come only from Builder.build() because the constructor is private, and every field is
 * a final primitive, so a built object never changes after construction.
 */
public final class ControlPanelStats {
	/**
	 * Control Panel objects stats
	 */
	private final long totalNumberOfControlPanels;
	/**
	 * Per-panel extremes and mean of hierarchy item counts; nothing checks that min <= avg <= max,
	 * so the figures are only as consistent as the values the caller set.
	 */
	private final long maxCountHierarchyItems;
	private final long minCountHierarchyItems;
	private final double avgCountHierarchyItems;
	/**
	 * Counts of panels by hierarchy item count, using the ranges labelled in toString: 0-5, 6-10,
	 * 11-20, 21-30, 31-40, 41-50 and 51+. A panel with 10 items belongs in the 6-10 bucket and one
	 * with 51 in the Above50 bucket. The class does not check that the buckets sum to
	 * totalNumberOfControlPanels.
	 */
	private final long numControlPanels0To5HierarchyItems;
	private final long numControlPanels6To10HierarchyItems;
	private final long numControlPanels11To20HierarchyItems;
	private final long numControlPanels21To30HierarchyItems;
	private final long numControlPanels31To40HierarchyItems;
	private final long numControlPanels41To50HierarchyItems;
	private final long numControlPanelsAbove50HierarchyItems;
	/**
	 * Counts of panels with two and with three levels, stored as given; no link to the hierarchy
	 * item buckets is enforced.
	 */
	private final long numControlPanelsWith2Levels;
	private final long numControlPanelsWith3Levels;
	/**
	 * Same extremes-and-mean triple as for hierarchy items, but over custom configurations per
	 * panel.
	 */
	private final long maxCountCustomConfigs;
	private final long minCountCustomConfigs;
	private final double avgCountCustomConfigs;
	/**
	 * Custom configuration buckets use coarser ranges than hierarchy items: 0-2, 3-5, 6-10 and
	 * 11+. A panel with 11 configurations falls only in the Above10 bucket.
	 */
	private final long numControlPanels0To2CustomConfigs;
	private final long numControlPanels3To5CustomConfigs;
	private final long numControlPanels6To10CustomConfigs;
	private final long numControlPanelsAbove10CustomConfigs;
	/**
	 * Totals split by setting kind, labelled global, all levels and type only in toString; per
	 * those labels they count configurations rather than panels.
	 */
	private final long totalCustomConfigsGlobal;
	private final long totalCustomConfigsAllLevels;
	private final long totalCustomConfigsTypeOnly;
	/**
	 * Interface type figures: per-panel extremes and mean, followed by three buckets for 0-2, 3-5
	 * and 6-10 types, as labelled in toString.
	 */
	private final long maxCountInterfaceTypes;
	private final long minCountInterfaceTypes;
	private final double avgCountInterfaceTypes;
	private final long numControlPanels0To2InterfaceTypes;
	private final long numControlPanels3To5InterfaceTypes;
	private final long numControlPanels6To10InterfaceTypes;

	/**
	 * Copies each builder field one by one. Because all of them are primitives, the copies are
	 * plain values, and later setter calls on the same builder never reach this instance. Any new
	 * final field must be assigned here or the class will not compile, and it needs a Builder
	 * field and setter to receive a value.
	 */
	private ControlPanelStats(Builder builder) {

		this.totalNumberOfControlPanels = builder.totalNumberOfControlPanels;
		this.maxCountHierarchyItems = builder.maxCountHierarchyItems;
		this.minCountHierarchyItems = builder.minCountHierarchyItems;
		this.avgCountHierarchyItems = builder.avgCountHierarchyItems;
		this.numControlPanels0To5HierarchyItems = builder.numControlPanels0To5HierarchyItems;
		this.numControlPanels6To10HierarchyItems = builder.numControlPanels6To10HierarchyItems;
		this.numControlPanels11To20HierarchyItems = builder.numControlPanels11To20HierarchyItems;
		this.numControlPanels21To30HierarchyItems = builder.numControlPanels21To30HierarchyItems;
		this.numControlPanels31To40HierarchyItems = builder.numControlPanels31To40HierarchyItems;
		this.numControlPanels41To50HierarchyItems = builder.numControlPanels41To50HierarchyItems;
		this.numControlPanelsAbove50HierarchyItems = builder.numControlPanelsAbove50HierarchyItems;
		this.numControlPanelsWith2Levels = builder.numControlPanelsWith2Levels;
		this.numControlPanelsWith3Levels = builder.numControlPanelsWith3Levels;
		this.maxCountCustomConfigs = builder.maxCountCustomConfigs;
		this.minCountCustomConfigs = builder.minCountCustomConfigs;
		this.avgCountCustomConfigs = builder.avgCountCustomConfigs;
		this.numControlPanels0To2CustomConfigs = builder.numControlPanels0To2CustomConfigs;
		this.numControlPanels3To5CustomConfigs = builder.numControlPanels3To5CustomConfigs;
		this.numControlPanels6To10CustomConfigs = builder.numControlPanels6To10CustomConfigs;
		this.numControlPanelsAbove10CustomConfigs = builder.numControlPanelsAbove10CustomConfigs;
		this.totalCustomConfigsGlobal = builder.totalCustomConfigsGlobal;
		this.totalCustomConfigsAllLevels = builder.totalCustomConfigsAllLevels;
		this.totalCustomConfigsTypeOnly = builder.totalCustomConfigsTypeOnly;
		this.maxCountInterfaceTypes = builder.maxCountInterfaceTypes;
		this.minCountInterfaceTypes = builder.minCountInterfaceTypes;
		this.avgCountInterfaceTypes = builder.avgCountInterfaceTypes;
		this.numControlPanels0To2InterfaceTypes = builder.numControlPanels0To2InterfaceTypes;
		this.numControlPanels3To5InterfaceTypes = builder.numControlPanels3To5InterfaceTypes;
        this.numControlPanels6To10InterfaceTypes = builder.numControlPanels6To10InterfaceTypes;
	}

	/**
	 * Builds one line by concatenation in field order with readable labels, so it suits logs
	 * rather than parsing. Longs print as integers and doubles in Java's default form. With only
	 * the total set to 3, the output starts "ControlPanelStats [Total number of Control Panel
	 * objects in the system =3, " and each average shows 0.0.
	 */
	@Override
	public String toString() {
		return "ControlPanelStats [Total number of Control Panel objects in the system ="
			+ totalNumberOfControlPanels  + ", The number of the most hierarchy items within any Control Panel object in the environment=" + maxCountHierarchyItems
			+ ", The number of the least hierarchy items within any Control Panel object in the environment=" + minCountHierarchyItems
			+ ", The average number of hierarchy items per Control Panel object in the environment=" + avgCountHierarchyItems
			+ ", Number of Control Panels with 0-5 hierarchy items=" + numControlPanels0To5HierarchyItems
			+ ", Number of Control Panels with 6-10 hierarchy items=" + numControlPanels6To10HierarchyItems
			+ ", Number of Control Panels with 11-20 hierarchy items=" + numControlPanels11To20HierarchyItems
			+ ", Number of Control Panels with 21-30 hierarchy items=" + numControlPanels21To30HierarchyItems
			+ ", Number of Control Panels with 31-40 hierarchy items=" + numControlPanels31To40HierarchyItems
			+ ", Number of Control Panels with 41-50 hierarchy items=" + numControlPanels41To50HierarchyItems
			+ ", Number of Control Panels with 51+ hierarchy items=" + numControlPanelsAbove50HierarchyItems
			+ ", Total number of Control Panels with 2 Levels=" + numControlPanelsWith2Levels
			+ ", Total number of Control Panels with 3 Levels=" + numControlPanelsWith3Levels
			+ ", The number of the most custom configurations within any Control Panel object in the environment=" + maxCountCustomConfigs
			+ ", The number of the least custom configurations within any Control Panel object in the environment=" + minCountCustomConfigs
			+ ", The average number of custom configurations per Control Panel object in the environment=" + avgCountCustomConfigs
			+ ", Number of Control Panels with 0-2 custom configurations=" + numControlPanels0To2CustomConfigs
			+ ", Number of Control Panels with 3-5 custom configurations=" + numControlPanels3To5CustomConfigs
			+ ", Number of Control Panels with 6-10 custom configurations=" + numControlPanels6To10CustomConfigs
			+ ", Number of Control Panels with 11+ custom configurations=" + numControlPanelsAbove10CustomConfigs
			+ ", The number of custom configs with global setting=" + totalCustomConfigsGlobal
			+ ", The number of custom configs with all levels setting=" + totalCustomConfigsAllLevels
			+  ", The number of custom configs with type only setting=" + totalCustomConfigsTypeOnly
			+ ", The number of the most interface types within any Control Panel object in the environment=" + maxCountInterfaceTypes
			+ ", The number of the least interface types within any Control Panel object in the environment=" + minCountInterfaceTypes
			+ ", The average number of interface types per Control Panel object in the environment=" + avgCountInterfaceTypes
			+ ", Number of Control Panels with 0-2 interface types=" + numControlPanels0To2InterfaceTypes
			+ ", Number of Control Panels with 3-5 interface types=" + numControlPanels3To5InterfaceTypes
            + ", Number of Control Panels with 6-10 interface types=" + numControlPanels6To10InterfaceTypes
        	+ "]";
	}

	/**
	 * Getters return the stored values unchanged and never recompute or recheck anything; their
	 * order here does not follow the field order.
	 */
	public long getTotalNumberOfControlPanels() {
		return totalNumberOfControlPanels;
	}

	public long getMaxCountHierarchyItems() {
		return maxCountHierarchyItems;
	}

	public long getMinCountHierarchyItems() {
		return minCountHierarchyItems;
	}

	/**
	 * Returns the mean as a double, so it keeps whatever fraction the caller supplied, such as
	 * 3.5.
	 */
	public double getAvgCountHierarchyItems() {
		return avgCountHierarchyItems;
	}

	public long getNumControlPanels0To5HierarchyItems() {
		return numControlPanels0To5HierarchyItems;
	}

	/**
	 * This name spells "to" in lower case, unlike the field and its Builder setter, so callers
	 * must use this exact spelling.
	 */
	public long getNumControlPanels6to10HierarchyItems() {
		return numControlPanels6To10HierarchyItems;
	}

	public long getNumControlPanels11To20HierarchyItems() {
		return numControlPanels11To20HierarchyItems;
	}

	public long getNumControlPanels21To30HierarchyItems() {
		return numControlPanels21To30HierarchyItems;
	}

	public long getNumControlPanels31To40HierarchyItems() {
		return numControlPanels31To40HierarchyItems;
	}

	public long getNumControlPanels41To50HierarchyItems() {
		return numControlPanels41To50HierarchyItems;
	}

	/**
	 * Returns the count labelled 51+ in toString, that is, panels with more than 50 hierarchy
	 * items.
	 */
	public long getNumControlPanelsAbove50HierarchyItems() {
		return numControlPanelsAbove50HierarchyItems;
	}

	public long getNumControlPanelsWith2Levels() {
		return numControlPanelsWith2Levels;
	}

	public long getNumControlPanelsWith3Levels() {
		return numControlPanelsWith3Levels;
	}

	public long getNumControlPanels0To2CustomConfigs() {
		return numControlPanels0To2CustomConfigs;
	}

	public long getNumControlPanels3To5CustomConfigs() {
		return numControlPanels3To5CustomConfigs;
	}

	public long getNumControlPanels6To10CustomConfigs() {
		return numControlPanels6To10CustomConfigs;
	}

	/**
	 * Returns panels with more than 10 custom configurations, the bucket labelled 11+ in toString.
	 */
	public long getNumControlPanelsAbove10CustomConfigs() {
		return numControlPanelsAbove10CustomConfigs;
	}

	public long getTotalCustomConfigsGlobal() {
		return totalCustomConfigsGlobal;
	}

	public long getTotalCustomConfigsAllLevels() {
		return totalCustomConfigsAllLevels;
	}

	public long getTotalCustomConfigsTypeOnly() {
		return totalCustomConfigsTypeOnly;
	}

	public long getNumControlPanels0To2InterfaceTypes() {
		return numControlPanels0To2InterfaceTypes;
	}

	/**
	 * Returns the interface type bucket labelled 6-10 in toString.
	 */
	public long getNumControlPanels6To10InterfaceTypes() {
		return numControlPanels6To10InterfaceTypes;
	}

	public long getMaxCountCustomConfigs() {
		return maxCountCustomConfigs;
	}

	public long getMinCountCustomConfigs() {
		return minCountCustomConfigs;
	}

	public double getAvgCountCustomConfigs() {
		return avgCountCustomConfigs;
	}

	public long getMaxCountInterfaceTypes() {
		return maxCountInterfaceTypes;
	}

	public long getMinCountInterfaceTypes() {
		return minCountInterfaceTypes;
	}

	public double getAvgCountInterfaceTypes() {
		return avgCountInterfaceTypes;
	}

	public long getNumControlPanels3To5InterfaceTypes() {
		return numControlPanels3To5InterfaceTypes;
	}

	/**
	 * Each call returns a new, independent Builder whose fields all start at 0 or 0.0.
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Mutable accumulator for one ControlPanelStats. Each setter stores one value and returns
	 * this, so calls chain, as in
	 * builder().setTotalNumberOfControlPanels(3).setMaxCountHierarchyItems(12).build(). Calling a
	 * setter twice keeps the last value.
	 */
	public static final class Builder {
		/**
		 * Fields mirror the outer class one for one and default to 0 or 0.0, which is what any
		 * unset figure reports after build().
		 */
		private long totalNumberOfControlPanels;
		private long maxCountHierarchyItems;
		private long minCountHierarchyItems;
		private double avgCountHierarchyItems;
		private long numControlPanels0To5HierarchyItems;
		private long numControlPanels6To10HierarchyItems;
		private long numControlPanels11To20HierarchyItems;
		private long numControlPanels21To30HierarchyItems;
		private long numControlPanels31To40HierarchyItems;
		private long numControlPanels41To50HierarchyItems;
		private long numControlPanelsAbove50HierarchyItems;
		private long numControlPanelsWith2Levels;
		private long numControlPanelsWith3Levels;
		private long maxCountCustomConfigs;
		private long minCountCustomConfigs;
		private double avgCountCustomConfigs;
		private long numControlPanels0To2CustomConfigs;
		private long numControlPanels3To5CustomConfigs;
		private long numControlPanels6To10CustomConfigs;
		private long numControlPanelsAbove10CustomConfigs;
		private long totalCustomConfigsGlobal;
		private long totalCustomConfigsAllLevels;
		private long totalCustomConfigsTypeOnly;
		private long maxCountInterfaceTypes;
		private long minCountInterfaceTypes;
		private double avgCountInterfaceTypes;
		private long numControlPanels0To2InterfaceTypes;
		private long numControlPanels3To5InterfaceTypes;
		private long numControlPanels6To10InterfaceTypes;

		/**
		 * Private so that builder() is the only way to obtain one.
		 */
		private Builder() {
		}

		/**
		 * Performs no validation and leaves the builder usable. Calling build() twice gives two
		 * separate instances with equal values, and setters called in between affect only the
		 * later one.
		 */
		public ControlPanelStats build() {
			return new ControlPanelStats(this);
		}

		/**
		 * Each setter accepts any long, including negatives; no range check is applied.
		 */
		public Builder setTotalNumberOfControlPanels(long totalNumberOfControlPanels) {
			this.totalNumberOfControlPanels = totalNumberOfControlPanels;
			return this;
		}

		public Builder setMaxCountHierarchyItems(long maxCountHierarchyItems) {
			this.maxCountHierarchyItems = maxCountHierarchyItems;
			return this;
		}

		public Builder setMinCountHierarchyItems(long minCountHierarchyItems) {
			this.minCountHierarchyItems = minCountHierarchyItems;
			return this;
		}

		/**
		 * Takes a double so a fractional mean such as 2.5 is kept exactly as given.
		 */
		public Builder setAvgCountHierarchyItems(double avgCountHierarchyItems) {
			this.avgCountHierarchyItems = avgCountHierarchyItems;
			return this;
		}

		public Builder setNumControlPanels0To5HierarchyItems(long numControlPanels0To5HierarchyItems) {
			this.numControlPanels0To5HierarchyItems = numControlPanels0To5HierarchyItems;
			return this;
		}

		public Builder setNumControlPanels6To10HierarchyItems(long numControlPanels6To10HierarchyItems) {
			this.numControlPanels6To10HierarchyItems = numControlPanels6To10HierarchyItems;
			return this;
		}

		public Builder setNumControlPanels11To20HierarchyItems(long numControlPanels11To20HierarchyItems) {
			this.numControlPanels11To20HierarchyItems = numControlPanels11To20HierarchyItems;
			return this;
		}

		public Builder setNumControlPanels21To30HierarchyItems(long numControlPanels21To30HierarchyItems) {
			this.numControlPanels21To30HierarchyItems = numControlPanels21To30HierarchyItems;
			return this;
		}

		public Builder setNumControlPanels31To40HierarchyItems(long numControlPanels31To40HierarchyItems) {
			this.numControlPanels31To40HierarchyItems = numControlPanels31To40HierarchyItems;
			return this;
		}

		public Builder setNumControlPanels41To50HierarchyItems(long numControlPanels41To50HierarchyItems) {
			this.numControlPanels41To50HierarchyItems = numControlPanels41To50HierarchyItems;
			return this;
		}

		/**
		 * Stores the count shown as 51+ in toString.
		 */
		public Builder setNumControlPanelsAbove50HierarchyItems(long numControlPanelsAbove50HierarchyItems) {
			this.numControlPanelsAbove50HierarchyItems = numControlPanelsAbove50HierarchyItems;
			return this;
		}

		public Builder setNumControlPanelsWith2Levels(long numControlPanelsWith2Levels) {
			this.numControlPanelsWith2Levels = numControlPanelsWith2Levels;
			return this;
		}

		public Builder setNumControlPanelsWith3Levels(long numControlPanelsWith3Levels) {
			this.numControlPanelsWith3Levels = numControlPanelsWith3Levels;
			return this;
		}

		public Builder setMaxCountCustomConfigs(long maxCountCustomConfigs) {
			this.maxCountCustomConfigs = maxCountCustomConfigs;
			return this;
		}

		public Builder setMinCountCustomConfigs(long minCountCustomConfigs) {
			this.minCountCustomConfigs = minCountCustomConfigs;
			return this;
		}

		public Builder setAvgCountCustomConfigs(double avgCountCustomConfigs) {
			this.avgCountCustomConfigs = avgCountCustomConfigs;
			return this;
		}

		public Builder setNumControlPanels0To2CustomConfigs(long numControlPanels0To2CustomConfigs) {
			this.numControlPanels0To2CustomConfigs = numControlPanels0To2CustomConfigs;
			return this;
		}

		public Builder setNumControlPanels3To5CustomConfigs(long numControlPanels3To5CustomConfigs) {
			this.numControlPanels3To5CustomConfigs = numControlPanels3To5CustomConfigs;
			return this;
		}

		public Builder setNumControlPanels6To10CustomConfigs(long numControlPanels6To10CustomConfigs) {
			this.numControlPanels6To10CustomConfigs = numControlPanels6To10CustomConfigs;
			return this;
		}

		/**
		 * Stores the count shown as 11+ in toString.
		 */
		public Builder setNumControlPanelsAbove10CustomConfigs(long numControlPanelsAbove10CustomConfigs) {
			this.numControlPanelsAbove10CustomConfigs = numControlPanelsAbove10CustomConfigs;
			return this;
		}

		public Builder setTotalCustomConfigsGlobal(long totalCustomConfigsGlobal) {
			this.totalCustomConfigsGlobal = totalCustomConfigsGlobal;
			return this;
		}

		public Builder setTotalCustomConfigsAllLevels(long totalCustomConfigsAllLevels) {
			this.totalCustomConfigsAllLevels = totalCustomConfigsAllLevels;
			return this;
		}

		/**
		 * Last of the three setting-kind totals; each is set on its own, and none is derived from
		 * the others or from the bucket counts.
		 */
		public Builder setTotalCustomConfigsTypeOnly(long totalCustomConfigsTypeOnly) {
			this.totalCustomConfigsTypeOnly = totalCustomConfigsTypeOnly;
			return this;
		}

		public Builder setMaxCountInterfaceTypes(long maxCountInterfaceTypes) {
			this.maxCountInterfaceTypes = maxCountInterfaceTypes;
			return this;
		}

		public Builder setMinCountInterfaceTypes(long minCountInterfaceTypes) {
			this.minCountInterfaceTypes = minCountInterfaceTypes;
			return this;
		}

		public Builder setAvgCountInterfaceTypes(double avgCountInterfaceTypes) {
			this.avgCountInterfaceTypes = avgCountInterfaceTypes;
			return this;
		}

		public Builder setNumControlPanels0To2InterfaceTypes(long numControlPanels0To2InterfaceTypes) {
			this.numControlPanels0To2InterfaceTypes = numControlPanels0To2InterfaceTypes;
			return this;
		}

		public Builder setNumControlPanels3To5InterfaceTypes(long numControlPanels3To5InterfaceTypes) {
			this.numControlPanels3To5InterfaceTypes = numControlPanels3To5InterfaceTypes;
			return this;
		}

        /**
         * Final setter; its value is read back by getNumControlPanels6To10InterfaceTypes and
         * printed under the last label in toString.
         */
        public Builder setNumControlPanels6To10InterfaceTypes(long numControlPanels6To10InterfaceTypes) {
            this.numControlPanels6To10InterfaceTypes = numControlPanels6To10InterfaceTypes;
            return this;
        }
	}
}
