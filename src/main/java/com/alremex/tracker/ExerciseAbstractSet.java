package com.alremex.tracker;

//base of the regular and the cardio sets of an exercise's stats
public abstract class ExerciseAbstractSet {
}
